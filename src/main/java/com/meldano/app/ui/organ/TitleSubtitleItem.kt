/*
 * Style item whose title and subtitle are read from the matching JSON keys; both stay null for a
 * null JSON.
 */
package com.meldano.app.ui.organ

import com.meldano.widget.WidgetHelper
import org.json.JSONObject

/**
 * 带标题和副标题的条目
 */
class TitleSubtitleItem(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    var title: String? = null
    var subtitle: String? = null

    init {
        json?.let {
            title = it.optString("title")
            subtitle = it.optString("subtitle")
        }
    }
}
