/*
 * Parses one user_tags JSON item into a Tabs holding its id and name.
 */
package com.meldano.app.ui.bbs

import org.json.JSONObject

class HotTagParserLambda : (JSONObject) -> Tabs {

    override fun invoke(it: JSONObject): Tabs {
        return Tabs(id = it.optString("id"), name = it.optString("name"))
    }
}
