/*
 * Models a payment panel whose content is a list of PayItem entries, each describing one payment
 * choice with its name, icon, price, URLs and a selected flag. The panel reads the "content" array
 * through optJSONArrayOrNull and builds a PayItem from each element it passes to the lambda.
 */
package com.meldano.widget.lesson.course

import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class PaymentPanel(json: JSONObject? = null) : ItemData(json) {

    /**
     * The getter is renamed to content() on the JVM because the explicit getContent() below would
     * otherwise clash with the generated getter, so Java callers can use either name.
     */
    @get:JvmName("content")
    var content: List<PayItem>? = null

    fun getContent(): List<PayItem>? = content

    init {
        if (json != null) {
            content = json.optJSONArrayOrNull("content") { PayItem(it) }
        }
    }

    class PayItem(json: JSONObject? = null) : SurLy2.Bean(json) {

        var payName: String? = null
        var content: String? = null
        var icon: String? = null
        var url: String? = null
        var id: String? = null
        var description: String? = null
        var price: String? = null
        var notifyUrl: String? = null
        var selected: Boolean = false

        val isSelected: Boolean get() = selected

        init {
            if (json != null) {
                payName = json.optString("pay_name")
                content = json.optString("content")
                icon = json.optString("icon")
                url = json.optString("url")
                id = json.optString("id")
                price = json.optString("price")
                notifyUrl = json.optString("notifyURL")
                description = json.optString("description")
                // A missing key gives false, the same as the field's default, so absent and
                // unselected items look alike.
                selected = json.optBoolean("selected", false)
            }
        }
    }
}
