/*
 * Reads one title string from JSON into a title style item; null JSON leaves title null.
 */
package com.meldano.app.ui.huodong

import com.meldano.widget.WidgetHelper
import org.json.JSONObject

class TitleItem(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    var title: String? = null   //标题

    init {
        json?.let {
            title = it.optString("title")
        }
    }
}
