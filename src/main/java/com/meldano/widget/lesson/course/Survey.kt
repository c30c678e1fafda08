/*
 * Parses survey data from JSON into two lists: options as OptionGroup filters and content as
 * SurveyEntry rows. Each entry copies flat string fields, flattens the nested level_toast object
 * into two toast fields and builds an optional PayDialog from signUp. Without JSON everything
 * stays null.
 */
package com.meldano.widget.lesson.course

import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class Survey(json: JSONObject? = null) : ItemData(json) {
    //选项
    var options: List<OptionGroup>? = null

    //内容
    var content: List<SurveyEntry>? = null

    init {
        if (json != null) {
            options = json.optJSONArrayOrNull(::options.name) { OptionGroup(it) }
            content = json.optJSONArrayOrNull(::content.name) { SurveyEntry(it) }
        }
    }

    /**
     * Extends SurLy2.Bean, unlike the outer Survey, which extends ItemData.
     */
    class SurveyEntry(json: JSONObject? = null) : SurLy2.Bean(json) {
        //id
        var id: String? = null

        //图片
        var image: String? = null

        //内容
        var desc: String? = null

        //是否订阅
        var isSubscribe: String? = null

        //详情地址
        var url: String? = null

        //表单
        var form: String? = null

        //是否预约
        var appoint: String? = null

        //方向
        var direction: String? = null

        //按钮
        var button_title: String? = null

        //按钮地址
        var buttonUrl: String? = null

        //所在地
        var local: String? = null

        //级别图标
        var levelIcon: String? = null

        //toast
        var toastTitle: String? = null
        var toastContent: String? = null

        var signUp: PayDialog? = null

        init {
            if (json != null) {
                id = json.optString(::id.name)
                image = json.optString(::image.name)
                desc = json.optString(::desc.name)
                // isSubscribe and appoint are kept as strings, not booleans.
                isSubscribe = json.optString("is_subscribe")
                url = json.optString(::url.name)
                form = json.optString(::form.name)
                appoint = json.optString(::appoint.name)
                direction = json.optString(::direction.name)
                button_title = json.optString(::button_title.name)
                buttonUrl = json.optString("button_url")
                local = json.optString(::local.name)
                levelIcon = json.optString("level_icon")
                // optJSONObject returns null when level_toast is missing or not an object, so both
                // toast fields then stay null.
                json.optJSONObject("level_toast")?.let {
                    toastTitle = it.optString("title")
                    toastContent = it.optString("content")
                }
                // The key is the property name, signUp, in camel case, unlike the snake_case keys
                // read above.
                signUp = json.optJSONObjectOrNull(::signUp.name) { PayDialog(it) }
            }
        }
    }
}
