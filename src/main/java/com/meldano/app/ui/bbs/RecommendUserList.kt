/*
 * Style item whose users come from the items array, each mapped to a RecommStudent from id, name,
 * avatar, gender, school and url.
 */
package com.meldano.app.ui.bbs

import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class RecommendUserList(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    val users: List<RecommStudent> = ItemData.parseList(json, "items") {
        RecommStudent(it.optString("id"), it.optString("name"), it.optString("avatar"), it.optString("gender"), it.optString("school"), it.optString("url"))
    }
}
