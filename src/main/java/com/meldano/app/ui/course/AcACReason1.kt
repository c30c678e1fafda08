/*
 * Shows the reasons a sign-up was judged not to match. It sends the screen's query keys and values
 * to "signup_reason", wraps the reply in ReviewPanel and gives its content to SurLy2.
 */
package com.meldano.app.ui.course

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.meldano.app.R
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.review.ReviewPanel
import com.meldano.widget.sur2.SurLy2

class AcACReason1 : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar().init()
        setContentView(R.layout.ac_ac_reason1)
        // toolbar
        findViewById<Toolbar>(R.id.toolbar)?.let {
            ToolbarUtil.setupBackToolbar(it, this, "查看不符合原因")
        }
        // ev
        AnalyticsUtil.onEvent("see_reason")
        // Closes the screen whenever the user-info-modify event arrives.
        BusMng.subscribeUserInfoModify(this) {
            finish()
        }
    }

    /**
     * Refetches on every resume, not only on create, so the reasons are reloaded each time the
     * screen comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        val keys = getQueryKeys()
        val values = ArrayList<Any>(getQueryValues())
        HttpUtils.requestBaseLists("signup_reason", keys, values, { baseBean2 ->
            val review = ReviewPanel(baseBean2?.data)
            // 设置surveylist
            findViewById<SurLy2>(R.id.surly2)
                ?.setData(review.content)

        }, { msg ->
            // err
            showToast(msg)
            // A failed load shows the message and closes the screen instead of leaving it empty.
            finish()
        })
    }

}
