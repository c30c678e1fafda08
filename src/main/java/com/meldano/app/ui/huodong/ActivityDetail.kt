/*
 * Builds an activity detail style item from JSON by reading its title, content and image strings;
 * null JSON leaves all three fields null.
 */
package com.meldano.app.ui.huodong

import com.meldano.widget.WidgetHelper
import org.json.JSONObject

class ActivityDetail(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    var title: String? = null   //标题
    var content: String? = null //内容
    var image: String? = null  //图片

    init {
        json?.let {
            title = it.optString("title")
            content = it.optString("content")
            image = it.optString("image")
        }
    }

}
