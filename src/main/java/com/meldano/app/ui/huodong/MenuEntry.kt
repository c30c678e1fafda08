package com.meldano.app.ui.huodong

import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

/**
 * The "test_recommend_directions" block: a grid of recommended directions.
 */
class MenuEntry(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    var items: List<MenuItem>? = null

    init {
        json?.let {
            // items stays null when the key is absent.
            items = ItemData.load(it, "items") { obj -> MenuItem(obj) }
        }
    }
}
