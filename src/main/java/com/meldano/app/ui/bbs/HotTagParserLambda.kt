package com.meldano.app.ui.bbs

import org.json.JSONObject

/**
 * Missing id or name fields become empty strings through optString.
 */
class HotTagParserLambda : (JSONObject) -> TabItem {

    override fun invoke(it: JSONObject): TabItem {
        return TabItem(id = it.optString("id"), name = it.optString("name"))
    }
}
