/*
 * Holds a titled link read from JSON; urlTitle comes from url_title, the rest from same-named
 * keys, and all stay null without JSON.
 */
package com.meldano.widget.lesson.link

import com.meldano.widget.sur2.SurLy2
import org.json.JSONObject

class LinkInfo(json: JSONObject? = null) : SurLy2.Bean(json) {
    //标题
    var title: String? = null

    //链接标题
    var urlTitle: String? = null

    //链接地址
    var url: String? = null

    init {
        if (json != null) {
            title = json.optString(::title.name)
            urlTitle = json.optString("url_title")
            url = json.optString(::url.name)
        }
    }
}
