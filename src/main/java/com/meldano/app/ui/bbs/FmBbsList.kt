package com.meldano.app.ui.bbs

import com.meldano.app.bean.Image
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

interface FmBbsList {
    companion object {
        class Entity {
            class AdFull(json: JSONObject) : Image(json)
        }

        /**
         * Both parsers map "subject_number" to id and read "avatars" as a list of strings.
         */
        val parseHotTopic = { json: JSONObject ->
            HotTopicItem(
                name = json.optString("name"),
                icon = json.optString("icon"),
                id = json.optString("subject_number"),
                url = json.optString("url"),
                avatar = with(ItemData) { json.optJSONArrayBasic("avatars") { optString(it) } },
            )
        }

        /**
         * Takes the same fields as parseHotTopic, except icon.
         */
        val parseTopic = { json: JSONObject ->
            TopicItems(
                name = json.optString("name"),
                id = json.optString("subject_number"),
                url = json.optString("url"),
                avatar = with(ItemData) { json.optJSONArrayBasic("avatars") { optString(it) } },
            )
        }
    }
}
