/*
 * Header style item whose name, title and url are read from JSON.
 */
package com.meldano.app.ui.bbs

import com.meldano.widget.WidgetHelper
import org.json.JSONObject

class BbsHeaderInfo(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    val name = json?.optString("name")
    val title = json?.optString("title")
    val url = json?.optString("url")
}
