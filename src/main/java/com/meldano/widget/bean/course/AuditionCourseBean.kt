package com.meldano.widget.bean.course

import com.meldano.widget.evvelio.ItemData
import com.meldano.widget.lesson.course.OptionGroup
import com.meldano.widget.lesson.course.PayDialog
import com.meldano.widget.sur2.SurLy2
import org.json.JSONObject

/**
 * The trial-class list (audition_class): the filter options and one Content row per class.
 */
class AuditionCourseBean(json: JSONObject? = null) : ItemData(json) {
    //选项
    var options: MutableList<OptionGroup>? = null

    //内容
    var content: List<Content>? = null

    init {
        if (json != null) {
            options = optJSONArrayOrNull(json, "options") { OptionGroup(it) }?.toMutableList()
            content = optJSONArrayOrNull(json, "content") { Content(it) }
        }
    }

    class Content(json: JSONObject? = null) : SurLy2.Bean(json) {
        //id
        var id: String? = null

        //所在地
        var local: String? = null

        var signUp: PayDialog? = null

        /**
         * 是否预约. The row is drawn from the bean's JSON, so a change is written back into it.
         */
        var isSubscribe: String? = null
            set(value) {
                field = value
                obj?.put("is_subscribe", value)
            }

        init {
            if (json != null) {
                id = json.optString("id")
                local = json.optString("local")
                isSubscribe = json.optString("is_subscribe")
                signUp = optJSONObjectOrNull(json, "signUp") { PayDialog(it) }
            }
        }
    }
}
