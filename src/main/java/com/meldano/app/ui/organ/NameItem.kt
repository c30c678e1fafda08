/*
 * Style item holding one name, read from the "name" key when the JSON is not null.
 */
package com.meldano.app.ui.organ

import com.meldano.widget.WidgetHelper
import org.json.JSONObject

/**
 * 名称条目
 */
class NameItem(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    var name: String? = null

    init {
        json?.let {
            name = it.optString("name")
        }
    }
}
