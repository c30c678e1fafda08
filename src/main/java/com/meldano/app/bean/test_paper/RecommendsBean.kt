/*
 * Holds a titled list of recommended entries parsed from JSON. The outer init reads the title and
 * turns the items array into Items beans, and each of those reads its name, buy count, icon, link
 * and price strings.
 */
package com.meldano.app.bean.test_paper

import com.meldano.widget.evvelio.ItemData

import org.json.JSONObject

class RecommendsBean(json: JSONObject? = null) : ItemData(json) {

    class Items(json: JSONObject? = null) : ItemData(json) {
        var name: String? = null
        var buy_number: String? = null
        var icon: String? = null
        var url: String? = null
        var price: String? = null
        var price_tag: String? = null

        /**
         * optString never returns null, so after parsing these fields hold strings even though
         * they are declared nullable.
         */
        init {
            if (json != null) {
                this.name = json.optString("name")
                this.buy_number = json.optString("buy_number")
                this.icon = json.optString("icon")
                this.url = json.optString("url")
                this.price = json.optString("price")
                this.price_tag = json.optString("price_tag")
            }
        }
    }

    var title: String? = null
    var items: MutableList<Items>? = null

    init {
        if (json != null) {
            this.title = json.optString("title")
            this.items = optJSONArrayOrNull(json, "items") { Items(it) }?.toMutableList()
        }
    }
}
