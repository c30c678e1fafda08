/*
 * Shows a test-paper preview built from the JSON in the "pres" intent extra, and starts the test
 * by opening the "url" extra through DeepLinkRouter. onCreate logs analytics events, makes the
 * header close the screen and puts the state layout into loading until the preview data has been
 * handed to the preview view.
 */
package com.meldano.app.ui.school

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.meldano.app.R
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.StateLayout
import com.meldano.app.ui.cus.TestPaperPreView
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.MainThread
import org.json.JSONObject

class AcTestPaperPreview : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_test_paper_preview)
        AnalyticsUtil.onEvent("testpaper")
        findViewById<FrameLayout>(R.id.acy_header)?.setOnClickListener { finish() }

        findViewById<TextView>(R.id.btn_start)?.let { startView ->
            // 500ms 内的重复点击不处理
            var lastClickTime = 0L
            // lastClickTime lives in this closure, so it persists across clicks; starting at 0
            // means the first click always passes.
            startView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // A click at 1000 ms after one at 700 ms differs by only 300, so it is dropped.
                if (currentTimeMillis - lastClickTime > 500L) {
                    lastClickTime = currentTimeMillis
                    AnalyticsUtil.onEvent("testpaper_answer")
                    DeepLinkRouter.openWebViewWithUrl(this, intent?.getStringExtra("url"), "")
                }
            }
        }
        findViewById<StateLayout>(R.id.state_layout)?.showLoading()
        intent?.getStringExtra("pres")?.also {
            // JSONObject throws if the extra is not valid JSON; optJSONArray yields null when
            // "preview" is missing or is not an array.
            findViewById<TestPaperPreView>(R.id.test_paper_preview)?.setData(JSONObject(it).optJSONArray("preview"))
            // The content is revealed 500 ms after setData, not as soon as the data is set.
            MainThread.postDelayed({ findViewById<StateLayout>(R.id.state_layout)?.showContent() }, 500)
        }
    }
}
