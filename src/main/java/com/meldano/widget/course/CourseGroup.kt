/*
 * Builds a grouped course listing from an optional "info" object holding a province and a
 * "content" list of regions. Each region has its own title and province, plus a list of
 * CourseCategory items. Data flows one way, from the JSON handed to each constructor down into the
 * nested types.
 */
package com.meldano.widget.course

import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

// 课程分组
class CourseGroup(json: JSONObject? = null) : ItemData(json) {
    var info: CourseGroupInfo? = null
    var content: List<CourseRegion>? = null

    init {
        json?.let {
            info = optJSONObjectOrNull(json, "info") { it ->
                CourseGroupInfo(it)
            }
            // The lambda gets each element object, which becomes a CourseRegion.
            content = optJSONArrayOrNull(json, "content") { element ->
                CourseRegion(element)
            }
        }
    }

    class CourseRegion(json: JSONObject? = null) : SurLy2.Bean(json) {
        var title: String? = null
        var province: String? = null
        var items: List<CourseCategory>? = null

        init {
            json?.let {
                // optString returns an empty string for a missing key, so title and province stay
                // null only when json itself is null.
                title = json.optString("title")
                province = json.optString("province")
                items = optJSONArrayOrNull(json, "items") { element ->
                    CourseCategory(element)
                }
            }
        }
    }

    class CourseGroupInfo(json: JSONObject? = null) : ItemData(json) {
        var province: String? = null

        init {
            json?.let {
                province = json.optString("province")
            }
        }
    }
}
