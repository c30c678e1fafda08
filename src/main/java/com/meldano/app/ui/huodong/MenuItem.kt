package com.meldano.app.ui.huodong

import org.json.JSONObject

/**
 * One cell of a MenuEntry grid. Missing keys give empty strings.
 */
class MenuItem(json: JSONObject) {
    val title: String? = json.optString("title")
    val icon: String? = json.optString("icon")
}
