/*
 * Builds a follow-find section style item from JSON, reading title and icon directly and mapping
 * each object in the items array to a FollowFindItem.
 */
package com.meldano.app.ui.bbs

import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class FollowFindSection(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    val title = json?.optString("title")
    val icon = json?.optString("icon")
    val items: List<FollowFindItem> = ItemData.parseList(json, "items") {
        // The id is read first but passed sixth, matching FollowFindItem's parameter order;
        // missing keys become empty strings through optString.
        val id = it.optString("id"); val name = it.optString("name"); val icon = it.optString("icon")
        val subjectNumber = it.optString("subject_number"); val button = it.optString("button")
        val buttonUrl = it.optString("button_url"); val collectionId = it.optString("collection_id")
        FollowFindItem(name, icon, subjectNumber, button, buttonUrl, id, collectionId)
    }
}
