/*
 * Banner style item with title, background, button and button_url read from JSON, all null when
 * json is null.
 */
package com.meldano.app.ui.bbs

import com.meldano.widget.WidgetHelper
import org.json.JSONObject

class RecommendBanner(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    val title = json?.optString("title")
    val background = json?.optString("background")
    val button = json?.optString("button")
    val buttonUrl = json?.optString("button_url")
}
