package com.meldano.app.ui.huodong

import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

/**
 * The "test_recommend_teachers" block: a titled banner of teachers. The icons come from the
 * response's "baseIcon" and are shared by every teacher of the group.
 */
class TeacherGroup(
    json: JSONObject?,
    certificateIcon: String?,
    specialtyIcon: String?,
    professorIcon: String?,
    honorIcon: String?,
    verifyIcon: String?
) : WidgetHelper.StyleItem(json) {
    var title: String? = null
    var banners: List<BannerItem>? = null

    init {
        json?.let {
            title = it.optString("title")
            banners = ItemData.load(it, "items") { obj ->
                BannerItem(obj, certificateIcon, specialtyIcon, professorIcon, honorIcon, verifyIcon)
            }
        }
    }
}
