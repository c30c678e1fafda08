/*
 * Holds one review entry's details: counts and score as strings, description, image, level icon, a
 * level toast split into title and content, and a list of tag strings.
 */
package com.meldano.widget.review

import com.meldano.widget.sur2.SurLy2
import org.json.JSONObject

class ReviewDetail(json: JSONObject? = null) : SurLy2.Bean(json) {

    var id: String? = null
    var url: String? = null
    var evaluateNumber: String? = null
    var evaluateGood: String? = null
    var evaluateScore: String? = null
    var checkInVip: String? = null
    var description: String? = null
    var image: String? = null
    var local: String? = null
    var levelIcon: String? = null
    var levelToastTitle: String? = null
    var levelToastContent: String? = null

    var tags: List<String>? = null

    /**
     * Not read from JSON; it starts false on every new instance and changes only when callers set
     * it.
     */
    var checked = false

    init {
        if (json != null) {
            id = json.optString("id")
            url = json.optString("url")
            evaluateNumber = json.optString("evaluate_number")
            evaluateGood = json.optString("evaluate_good")
            evaluateScore = json.optString("evaluate_score")
            checkInVip = json.optString("check_in_vip")
            description = json.optString("description")
            image = json.optString("image")
            local = json.optString("local")
            levelIcon = json.optString("level_icon")

            // level_toast is a nested object; when it is absent or not an object, both toast
            // fields stay null rather than becoming empty strings.
            val levelToast = json.optJSONObject("level_toast")
            if (levelToast != null) {
                levelToastTitle = levelToast.optString("title")
                levelToastContent = levelToast.optString("content")
            }

            // Tags are collected by optJSONArrayBasic, with each one read by optString on the
            // lambda's receiver.
            tags = json.optJSONArrayBasic("tags") {
                this.optString(it)
            }
        }
    }
}
