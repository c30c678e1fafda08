/*
 * Reads a single title string from JSON into a style item; null JSON leaves title null.
 */
package com.meldano.app.ui.huodong

import com.meldano.widget.WidgetHelper
import org.json.JSONObject

class DescriptionItem(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    var title: String? = null   //描述

    init {
        json?.let {
            title = it.optString("title")
        }
    }
}
