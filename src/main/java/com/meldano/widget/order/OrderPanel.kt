/*
 * Describes an order panel built from one JSON object: OrderRow rows from "content", PayAction
 * buttons from "right_buttons" and one OrderBottom from "bottom". The constructor hands each
 * nested element to the matching class, so each nested class parses only its own fields.
 */
package com.meldano.widget.order

import com.meldano.widget.lesson.course.PayAction
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class OrderPanel(json: JSONObject? = null) : ItemData(json) {

    var content: List<OrderRow>? = null

    var rightButtons: List<PayAction>? = null

    var bottom: OrderBottom? = null

    init {
        if (json != null) {
            content = json.optJSONArrayOrNull("content") { OrderRow(it) }
            rightButtons = json.optJSONArrayOrNull("right_buttons") { PayAction(it) }
            // bottom is a single object, so it is read through optJSONObjectOrNull rather than one
            // of the array helpers.
            bottom = json.optJSONObjectOrNull("bottom") { OrderBottom(it) }
        }
    }

    class OrderRow(json: JSONObject? = null) : SurLy2.Bean(json) {

        var title: String? = null
        var subtitle: String? = null
        var state: String? = null

        init {
            if (json != null) {
                title = json.optString("title")
                subtitle = json.optString("subtitle")
                state = json.optString("state")
            }
        }
    }

    /**
     * Footer of the panel: a line of text plus one button with its title and target URL.
     */
    class OrderBottom(json: JSONObject? = null) : ItemData(json) {

        var text: String? = null
        var button: String? = null
        var buttonUrl: String? = null

        init {
            if (json != null) {
                text = json.optString("text")
                button = json.optString("button")
                buttonUrl = json.optString("button_url")
            }
        }
    }
}
