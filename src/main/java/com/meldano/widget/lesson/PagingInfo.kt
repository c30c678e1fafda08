/*
 * Reads paging numbers from a JSON object; without JSON all six fields stay null.
 */
package com.meldano.widget.lesson

import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class PagingInfo(json: JSONObject? = null) : ItemData(json) {
    //上一页
    var previousIndex: Int? = null

    //下一页
    var nextIndex: Int? = null

    var firstIndex: Int? = null

    var lastIndex: Int? = null

    //当前页
    var currentPage: Int? = null

    //数量
    var total: Int? = null

    init {
        if (json != null) {
            // optInt turns a missing or non-numeric key into 0, so once json is given no field
            // stays null.
            previousIndex = json.optInt("previous_index")
            nextIndex = json.optInt("next_index")
            firstIndex = json.optInt("first_index")
            lastIndex = json.optInt("last_index")
            currentPage = json.optInt("current_page")
            // The key is the property name, total.
            total = json.optInt(::total.name)
        }
    }
}
