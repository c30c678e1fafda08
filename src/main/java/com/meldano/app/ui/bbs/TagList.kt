/*
 * Tag list style item turning each object in the items array into a RecommTopic from id, name,
 * icon, url and collection_id.
 */
package com.meldano.app.ui.bbs

import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class TagList(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    val tags: List<RecommTopic> = ItemData.parseList(json, "items") {
        RecommTopic(it.optString("id"), it.optString("name"), it.optString("icon"), it.optString("url"), it.optString("collection_id"))
    }
}
