/*
 * Parses a subject block from JSON: title, button text and description, plus content as a list of
 * SubjectGroup rows, each holding SubjectOption entries with an id and title.
 */
package com.meldano.widget.lesson.course

import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class Subject(json: JSONObject? = null) : ItemData(json) {
    //标题
    var title: String? = null

    //按钮
    var button_title: String? = null

    //内容
    var desc: String? = null

    //内容
    var content: List<SubjectGroup>? = null

    init {
        if (json != null) {
            title = json.optString(::title.name)
            // The property keeps the snake_case name so that ::button_title.name matches the JSON
            // key.
            button_title = json.optString(::button_title.name)
            desc = json.optString(::desc.name)
            content = json.optJSONArrayOrNull(::content.name) { SubjectGroup(it) }
        }
    }

    /**
     * Extends SurLy2.Bean rather than ItemData, and only options is parsed here.
     */
    class SubjectGroup(json: JSONObject? = null) : SurLy2.Bean(json) {
        //选项
        var options: List<SubjectOption>? = null

        /** The row's style ("modal_item_button" for the submit button). */
        val type: String? get() = style

        init {
            if (json != null) {
                options = json.optJSONArrayOrNull(::options.name) { SubjectOption(it) }
            }
        }
    }

    class SubjectOption(json: JSONObject? = null) : ItemData(json) {
        //id
        var id: String? = null

        //标题
        var title: String? = null

        //是否选中
        var selected: Boolean = false

        /**
         * selected is not parsed, so every option starts unselected.
         */
        init {
            if (json != null) {
                id = json.optString(::id.name)
                title = json.optString(::title.name)
            }
        }
    }
}
