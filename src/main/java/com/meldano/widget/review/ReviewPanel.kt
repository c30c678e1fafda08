/*
 * Represents a review panel whose "content" array becomes ReviewItem entries, each with a title, a
 * list of item strings, a status flag, a subtitle and a URL.
 */
package com.meldano.widget.review

import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class ReviewPanel(json: JSONObject? = null) : ItemData(json) {

    var content: List<ReviewItem>? = null

    init {
        if (json != null) {
            content = json.optJSONArrayOrNull("content") {
                ReviewItem(it)
            }
        }
    }

    class ReviewItem(json: JSONObject? = null) : SurLy2.Bean(json) {

        var title: String? = null
        var items: List<String>? = null

        var status: Boolean? = null
        var subTitle: String? = null
        var url: String? = null

        init {
            if (json != null) {
                title = json.optString("title")
                items = json.optJSONArrayBasic("items") {
                    this.optString(it)
                }
                // optBoolean returns false for a missing key, so status is null only when no JSON
                // object was passed.
                status = json.optBoolean("status")
                subTitle = json.optString("sub_title")
                url = json.optString("url")
            }
        }
    }
}
