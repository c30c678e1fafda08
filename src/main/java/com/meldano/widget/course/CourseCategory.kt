/*
 * Parses a category object into id, name, title and a list of subcategories read from the "child"
 * array. Each element of that array becomes a nested CourseSubcategory with the same three string
 * fields.
 */
package com.meldano.widget.course

import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

// 课程分类，含子分类
class CourseCategory(json: JSONObject? = null) : ItemData(json) {
    var id: String? = null
    var name: String? = null
    var title: String? = null
    var children: List<CourseSubcategory>? = null

    init {
        json?.let {
            id = json.optString("id")
            name = json.optString("name")
            title = json.optString("title")
            children = optJSONArrayOrNull(json, "child") { element ->
                CourseSubcategory(element)
            }
        }
    }

    class CourseSubcategory(json: JSONObject? = null) : ItemData(json) {
        var id: String? = null
        var name: String? = null
        var title: String? = null
        var selected: Boolean = false

        init {
            json?.let {
                id = json.optString("id")
                name = json.optString("name")
                title = json.optString("title")
            }
        }
    }
    /**
     * This is declared after init, so its false initializer runs after parsing. JSON never sets
     * it, so every category starts unselected.
     */
    var selected: Boolean = false
}
