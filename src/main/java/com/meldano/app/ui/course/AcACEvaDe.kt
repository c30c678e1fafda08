/*
 * Shows a sign-up detail screen. It sends this screen's query keys and values to the
 * "enroll_detail" request, wraps the reply in CourseDetail and hands its content list to SurLy2.
 * The tab query value picks which analytics event is logged. loadDetail is the single refresh
 * path: it runs on create, on StateLayout retry and on each "PopPaySuc" bus event. Because it can
 * run many times, the toolbar's extra item is added only when no item with id 1 exists yet.
 */
package com.meldano.app.ui.course

import android.graphics.Paint
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldano.app.R
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.StateLayout
import com.meldano.app.ui.pop.PopBottomItem
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.ToolbarUtil
import com.meldano.app.evvelio.addBadgeToolbarItem
import com.meldano.widget.WidgetHelper
import com.meldano.widget.lesson.course.CourseDetail
import com.meldano.widget.sur2.SurLy2
import kotlin.math.max

class AcACEvaDe : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar().init()
        setContentView(R.layout.ac_ac_eva_de)

        // toolbar
        findViewById<Toolbar>(R.id.toolbar)?.let {
            // Falls back to a fixed title when the query has no "title" value.
            WidgetHelper.createToolbarTitle(it, getQueryParam("title") ?: "报名详情")
        }

        // ev
        when (getQueryParam("tab")) {
            "0" -> AnalyticsUtil.onEvent("mysignup_detail")
            "1" -> AnalyticsUtil.onEvent("mysignup_detail")
            "2" -> AnalyticsUtil.onEvent("myappointment_detail")
            else -> {}
        }

        // state layout
        findViewById<StateLayout>(R.id.state_layout)?.setOnRetryListener { loadDetail() }
        loadDetail()

        // Live event
        LiveEventBus.get("PopPaySuc", String::class.java)
            .observe(this) { paySucTo(it) }
    }

    // 加载detail
    private fun loadDetail() {
        val keys = getQueryKeys()
        val values = ArrayList<Any>(getQueryValues())

        HttpUtils.requestBaseLists("enroll_detail", keys, values, { baseBean2 ->
            val detail = CourseDetail(baseBean2?.data)
            // 设置surveylist
            detail.content?.let { mList ->
                // 设置最长
                val p = Paint()
                // Rounds the pixel size to a whole number first. For example, density 2.0 gives
                // 14*2+0.5=28.5, which truncates to 28f.
                p.textSize = (14 * ToolbarUtil.getDensity() + 0.5f).toInt().toFloat()
                var maxX = 0f
                for (surveyBean in mList) {
                    // A null or empty list leaves maxX at 0f.
                    maxX = max(maxX, p.measureText(surveyBean.title))
                }
                for (surveyBean in mList) {
                    // Every item gets the same widest-title width, stored in price, so all titles
                    // share one column width.
                    surveyBean.price = maxX
                }
            }
            findViewById<SurLy2>(R.id.surly2)?.setData(detail.content)
            // toolbar
            val rightButtons = detail.rightButtons
            // Prevents a second "more" item when a retry or payment success reloads the detail.
            if (rightButtons != null && findViewById<Toolbar>(R.id.toolbar)?.menu?.findItem(1) == null) {
                findViewById<Toolbar>(R.id.toolbar)?.addBadgeToolbarItem(
                    1,
                    R.drawable.icon_more3, "更多设置"
                )?.setClickHandler {
                    PopBottomItem(this, rightButtons) { s ->
                        LiveEventBus.get("FmEnroll_del", String::class.java).post(s)
                        // Closes this screen after posting the chosen value to "FmEnroll_del".
                        finish()
                    }.showPopup()
                }
            }
            // state layout
            findViewById<StateLayout>(R.id.state_layout)?.showContent()
        }, { msg ->
            // state layout
            findViewById<StateLayout>(R.id.state_layout)?.showError()
            // The error view stays up until its retry listener calls loadDetail again.
            showToast(msg)
        })
    }

    // 付款成功
    private fun paySucTo(msg: String?) {
        // The message is ignored; any payment success just refetches the detail.
        loadDetail()
    }

}
