package com.meldano.widget.evvelio

import org.json.JSONObject

/**
 * Builds a bean from a JSON object that may be missing.
 */
object JsonEntity {

    @JvmStatic
    fun <T> create(json: JSONObject?, factory: (JSONObject) -> T): T? = ItemData.optJSONObjectOrNull(json, factory)
}
