/*
 * Builds a PayDialog straight from a possibly null JSON object, with no checks of its own.
 */
package com.meldano.app.ui.personal

import com.meldano.widget.lesson.course.PayDialog
import org.json.JSONObject

internal object JsonToInfo {

    internal fun create(jsonData: JSONObject?): PayDialog {
        return PayDialog(jsonData)
    }
}
