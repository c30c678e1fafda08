/*
 * Holds JSON-to-item parsers for a BBS list as lambdas in the interface's companion, so they can
 * be passed wherever a function from JSONObject is expected. optString turns missing string keys
 * into empty strings.
 */
package com.meldano.app.ui.bbs

import com.meldano.app.bean.Image
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

interface FmBbsList {
    companion object {
        class Entity {
            /**
             * Adds nothing beyond the parsing in Image.
             */
            class AdFull(json: JSONObject) : Image(json)
        }

        /**
         * Both parsers map "subject_number" to subjectNumber and read "avatars" as a list of strings.
         */
        val parseHotTopic = { json: JSONObject ->
            HotTopicItems(
                name = json.optString("name"),
                icon = json.optString("icon"),
                subjectNumber = json.optString("subject_number"),
                url = json.optString("url"),
                avatars = with(ItemData) { json.optJSONArrayBasic("avatars") { optString(it) } },
            )
        }

        /**
         * Unlike parseHotTopic, this reads no icon and makes the avatars a mutable copy, keeping
         * null when that array is absent.
         */
        val parseTopic = { json: JSONObject ->
            TopicItems(
                name = json.optString("name"),
                subjectNumber = json.optString("subject_number"),
                url = json.optString("url"),
                avatars = with(ItemData) { json.optJSONArrayBasic("avatars") { optString(it) } }?.toMutableList(),
            )
        }
    }
}
