/*
 * Turns the JSON items array into a list of Menu entries, each built from one entry's title and
 * icon strings.
 */
package com.meldano.app.ui.huodong

import com.meldano.widget.WidgetHelper
import org.json.JSONObject

class MenuStyleItem(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    var menus: MutableList<Menu>? = null
    init {
        json?.let {
            it.optJSONArray("items")?.let { arr ->
                for (i in 0 until arr.length()) {
                    // entries that are not JSON objects are skipped
                    val item = arr.optJSONObject(i) ?: continue
                    val id = item.optString("title")
                    val icon = item.optString("icon")

                    // The list is created lazily, so menus stays null when the array is missing,
                    // is empty or holds no JSON objects.
                    if (menus == null) {
                        menus = mutableListOf()
                    }

                    menus?.add(Menu(id, icon))
                }
            }
        }
    }
}
