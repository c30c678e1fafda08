/*
 * Holds one payment action parsed from JSON: key, title, type, id and url are copied as strings
 * when a non-null object is given, and the same object is also passed to ItemData.
 */
package com.meldano.widget.lesson.course

import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class PayAction(json: JSONObject? = null) : ItemData(json) {

    var key: String? = null
    var title: String? = null
    var type: String? = null
    var id: String? = null
    var url: String? = null

    init {
        if (json != null) {
            key = json.optString("key")
            title = json.optString("title")
            type = json.optString("type")
            id = json.optString("id")
            url = json.optString("url")
        }
    }
}
