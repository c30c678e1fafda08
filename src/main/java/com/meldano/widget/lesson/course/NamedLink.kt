/*
 * Holds a name and URL read from the same-named JSON keys; without JSON both stay null.
 */
package com.meldano.widget.lesson.course

import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class NamedLink(json: JSONObject? = null) : ItemData(json) {

    //名称
    var name: String? = null

    //链接
    var url: String? = null

    init {
        if (json != null) {
            name = json.optString(::name.name)
            url = json.optString(::url.name)
        }
    }
}
