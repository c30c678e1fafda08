/*
 * Builds a style item from JSON and reads its items array into Item values, one per entry, taking
 * title, content and icon through optString.
 */
package com.meldano.app.ui.huodong

import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData.Companion.getList
import org.json.JSONObject

class ItemGroup(json: JSONObject) : WidgetHelper.StyleItem(json) {

    val items = json.getList("items") { Item(it.optString("title"), it.optString("content"), it.optString("icon")) }


}
