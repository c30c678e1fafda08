/*
 * Parses one page of a course list from three keys: the card entries under "content", a PagingInfo
 * under "page" and a NamedLink under "empty_button". Each piece gets its own sub-object, so
 * CoursePage only routes keys and leaves field parsing to the nested constructors. CourseCard
 * reads nine flat string fields from snake_case keys into camelCase properties.
 */
package com.meldano.widget.course

import com.meldano.widget.lesson.PagingInfo
import com.meldano.widget.lesson.course.NamedLink
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

// 课程列表分页数据
class CoursePage(json: JSONObject? = null) : ItemData(json) {
    var content: List<CourseCard>? = null
    var page: PagingInfo? = null
    var emptyButton: NamedLink? = null

    init {
        json?.let {
            content = optJSONArrayOrNull(json, "content") { element ->
                CourseCard(element)
            }
            page = optJSONObjectOrNull(json, "page") { it ->
                    PagingInfo(it)
            }
            emptyButton = optJSONObjectOrNull(json, "empty_button") { it ->
                NamedLink(it)
            }
        }
    }

    /**
     * This extends SurLy2.Bean rather than ItemData, unlike the page that holds it.
     */
    class CourseCard(json: JSONObject? = null) : SurLy2.Bean(json) {
        var id: String? = null
        var avatar: String? = null          // avatar
        var createDate: String? = null      // create_date
        var isEvaluate: String? = null      // is_evaluate
        var button: String? = null          // button
        var title: String? = null           // title
        var url: String? = null             // url
        var userUrl: String? = null         // user_url
        var buttonUrl: String? = null       // button_url

        init {
            json?.let {
                // Every value, is_evaluate included, is kept as the raw string that optString
                // returns. Nothing here is converted to a number or a boolean.
                id = json.optString("id")
                avatar = json.optString("avatar")
                createDate = json.optString("create_date")
                isEvaluate = json.optString("is_evaluate")
                button = json.optString("button")
                title = json.optString("title")
                url = json.optString("url")
                userUrl = json.optString("user_url")
                buttonUrl = json.optString("button_url")
            }
        }
    }
}
