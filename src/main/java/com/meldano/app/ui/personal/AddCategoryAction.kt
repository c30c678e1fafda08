/*
 * Appends a Category built from a JSON object to AcyPersonal's shared categories list, ignoring
 * null input.
 */
package com.meldano.app.ui.personal

import com.meldano.app.bean.Category
import org.json.JSONObject

internal class AddCategoryAction(private val personal: AcyPersonal) {
    internal fun addCategory(jo: JSONObject?) {
        if (jo != null) personal.categories.add(Category(jo))
    }
}
