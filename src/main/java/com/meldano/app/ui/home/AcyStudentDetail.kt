/*
 * Shows a student detail page that requests "user_student_details" for the "id" extra and feeds
 * the returned content list, plus an appended spacer entry, into a SuperLayout. A missing id or a
 * failed request shows a toast and closes the screen. A BusMng subscription updates rows when a
 * teacher subscription succeeds: in each bean of item type 10025, the matching teacher is marked
 * subscribed and that row is refreshed.
 */
package com.meldano.app.ui.home

import android.os.Bundle
import com.meldano.app.R
import com.meldano.app.bean.mingshishuo.LayerMingShiShuoBean
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.sur.SuperLayout
import com.meldano.app.ui.cus.sur.SuperLayoutBean
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.BusMng

class AcyStudentDetail : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acy_student_detail)
        initImmersionBar().init()
        AnalyticsUtil.onEvent("excellent_student")
        BusMng.subscribeTestSucNotify(this) { teacherId ->
            findViewById<SuperLayout>(R.id.sur_layout)?.adapter?.data
                ?.forEachIndexed { index, aBean ->
                    if (aBean.itemType == 10025 && aBean is SuperLayoutBean) {
                        // mark the first matching teacher as subscribed
                        for (item in aBean.items) {
                            // Within each bean only the first item with a matching teacher_id is
                            // updated, but later beans of the same type are still checked.
                            if (teacherId == item.teacher_id) {
                                item.is_subscribe = "1"
                                findViewById<SuperLayout>(R.id.sur_layout)?.adapter?.notifyItemChanged(
                                    index
                                )
                                break
                            }
                        }
                    }
                }
        }
        val id = intent?.getStringExtra("id")
        if (id != null) {
            HttpUtils.requestBean(
                "user_student_details",
                arrayOf("id"),
                arrayOf(id),
                LayerMingShiShuoBean(),
                {
                    findViewById<SuperLayout>(R.id.sur_layout)?.run {
                        // A spacer entry of height "15" is added to the end of the content; if the
                        // content is null, setData receives null.
                        setData(it?.data?.content?.apply {
                            add(
                                LayerMingShiShuoBean.DataBean.ContentBean().apply {
                                    height = "15"
                                    style = "cus_emtpy_view"
                                })
                        })
                    }
                },
                {
                    showToast(it)
                    finish()
                })
        } else {
            // Without an id no request is made and the screen closes right away.
            showToast("id参数异常!")
            finish()
        }
    }

}
