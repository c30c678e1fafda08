/*
 * Builds a course detail from JSON. It holds a list of content items, each with titles and pay
 * fields, plus a list of right-hand buttons built as PayAction objects.
 */
package com.meldano.widget.lesson.course

import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class CourseDetail(json: JSONObject? = null) : ItemData(json) {
    //内容
    var content: List<ContentItem>? = null

    //右按钮
    var rightButtons: List<PayAction>? = null

    init {
        if (json != null) {
            // The key comes from the property name, so renaming content changes which JSON key is
            // read.
            content = json.optJSONArrayOrNull(::content.name) {
                ContentItem(it)
            }
            rightButtons = json.optJSONArrayOrNull("right_buttons") {
                PayAction(it)
            }
        }
    }

    class ContentItem(json: JSONObject? = null) : SurLy2.Bean(json) {
        var title: String? = null
        var subtitle: String? = null
        var payButton: String? = null
        var payUrl: String? = null
        /**
         * price is not read from the JSON, so it stays 0f until assigned.
         */
        var price: Float = 0f

        init {
            if (json != null) {
                title = json.optString(::title.name)
                subtitle = json.optString(::subtitle.name)
                payButton = json.optString("pay_button")
                payUrl = json.optString("pay_url")
            }
        }
    }
}
