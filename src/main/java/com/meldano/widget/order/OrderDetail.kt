/*
 * Holds one order as shown in an order list: id, title, price, creation date, state text and code,
 * links, avatar and labels for the cancel and pay buttons, all kept as strings read from JSON.
 */
package com.meldano.widget.order

import com.meldano.widget.sur2.SurLy2
import org.json.JSONObject

class OrderDetail(json: JSONObject? = null) : SurLy2.Bean(json) {

    var id: String? = null
    var title: String? = null
    var price: String? = null
    var createDate: String? = null
    var state: String? = null
    var url: String? = null
    var avatar: String? = null
    var more: String? = null
    var moreUrl: String? = null
    var stateCode: String? = null
    var countFormat: String? = null
    var cancelButton: String? = null
    var payButton: String? = null

    /**
     * Every field is copied with optString, so when a JSON object is present a missing key becomes
     * an empty string, and when none is given every field remains null.
     */
    init {
        if (json != null) {
            id = json.optString("id")
            title = json.optString("title")
            price = json.optString("price")
            createDate = json.optString("create_date")
            state = json.optString("state")
            url = json.optString("url")
            avatar = json.optString("avatar")
            more = json.optString("more")
            moreUrl = json.optString("more_url")
            stateCode = json.optString("state_code")
            countFormat = json.optString("count_format")
            cancelButton = json.optString("cancel_button")
            payButton = json.optString("pay_button")
        }
    }
}
