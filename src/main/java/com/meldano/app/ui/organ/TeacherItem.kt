/*
 * Style item for a person card. Each field copies a JSON key, with testUrl read from "test_url"
 * and isSubscribe from "is_subscribe".
 */
package com.meldano.app.ui.organ

import com.meldano.widget.WidgetHelper
import org.json.JSONObject

/**
 * 含头像、学校与专业等信息的条目
 */
class TeacherItem(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    var name: String? = null
    var avatar: String? = null
    var school: String? = null
    var specialty: String? = null
    var testUrl: String? = null
    var button: String? = null
    var isSubscribe: String? = null
    var id: String? = null

    /**
     * optString gives "" for missing keys, so the fields stay null only when json is null.
     */
    init {
        json?.let {
            name = it.optString("name")
            avatar = it.optString("avatar")
            school = it.optString("school")
            specialty = it.optString("specialty")
            testUrl = it.optString("test_url")
            button = it.optString("button")
            isSubscribe = it.optString("is_subscribe")
            id = it.optString("id")
        }
    }
}
