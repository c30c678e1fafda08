/*
 * Parses an option group from JSON, with its name, icon, key, chosen value and a list of
 * OptionItem entries built from the items array.
 */
package com.meldano.widget.lesson.course

import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class OptionGroup(json: JSONObject? = null) : ItemData(json) {
    //名称
    var name: String? = null

    //图标
    var image: String? = null

    //键
    var key: String? = null

    //可选项
    var items: List<OptionItem>? = null

    //选择的值
    var select: String? = null

    /**
     * label and selected are not read from the JSON, so they keep null and false until set.
     */
    var label: String? = null

    //是否选中
    var selected: Boolean = false

    init {
        if (json != null) {
            name = json.optString(::name.name)
            image = json.optString(::image.name)
            key = json.optString(::key.name)
            select = json.optString(::select.name)
            items = json.optJSONArrayOrNull(::items.name) { OptionItem(it) }
        }
    }

    class OptionItem(json: JSONObject? = null) : ItemData(json) {
        //id
        var id: String? = null

        //名称
        var name: String? = null

        //是否选中
        var selected: Boolean = false

        /**
         * Read-only view that returns selected, so setting selected changes it.
         */
        val isSelected: Boolean get() = selected

        init {
            if (json != null) {
                // As in the outer class, keys come from property names, so renaming id or name
                // changes the JSON keys read.
                id = json.optString(::id.name)
                name = json.optString(::name.name)
            }
        }
    }
}
