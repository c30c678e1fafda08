/*
 * Holds the text of a payment dialog with a confirm button and a reason button, each with its own
 * title and URL, read from a JSON object that is also handed to ItemData.
 */
package com.meldano.widget.lesson.course

import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class PayDialog(json: JSONObject? = null) : ItemData(json) {

    var content: String? = null
    var confirmButtonTitle: String? = null
    var confirmButtonUrl: String? = null
    var reasonButtonTitle: String? = null
    var reasonButtonUrl: String? = null

    /**
     * optString yields an empty string for a missing key, so these fields stay null only when no
     * JSON object is given.
     */
    init {
        if (json != null) {
            content = json.optString("content")
            confirmButtonTitle = json.optString("confirm_button_title")
            confirmButtonUrl = json.optString("confirm_button_url")
            reasonButtonTitle = json.optString("reason_button_title")
            reasonButtonUrl = json.optString("reason_button_url")
        }
    }
}
