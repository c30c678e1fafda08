/*
 * Style item for a followed list: name, more and url come straight from JSON, and each object in
 * items becomes a FollowListItem.
 */
package com.meldano.app.ui.bbs

import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class FollowListResponse(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    val name = json?.optString("name")
    val more = json?.optString("more")
    val url = json?.optString("url")
    val items: List<FollowListItem> = ItemData.parseList(json, "items") {
        FollowListItem(it.optString("id"), it.optString("name"), it.optString("icon"), it.optString("url"))
    }
}
