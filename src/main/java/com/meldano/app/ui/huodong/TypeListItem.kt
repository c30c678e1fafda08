/*
 * Parses each JSON item into a TypeItems built from the title, content, icon and icon_bg strings,
 * passed positionally in that order; null JSON leaves typeItems null.
 */
package com.meldano.app.ui.huodong

import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class TypeListItem(json: JSONObject?) : WidgetHelper.StyleItem(json) {

    var typeItems: List<TypeItems>? = null

    init {
        json?.let {

            typeItems = ItemData.parseList(it, "items") {
                TypeItems(
                    it.optString("title"),
                    it.optString("content"),
                    it.optString("icon"),
                    it.optString("icon_bg"),
                )
            }
        }
    }
}
