/*
 * Reads a response envelope of code, msg and data from a JSONObject.
 */
package com.meldano.app.bean

import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class BaseBean2(json: JSONObject? = null) : ItemData(json) {
    var code:Int = 0
    var data:JSONObject? = null
    var msg:String? = null
    init {
        if (json != null) {
            // A missing key gives code 0, an empty msg and a null data; with no json at all, the
            // defaults stay.
            code = json.optInt("code")
            msg = json.optString("msg")
            data = json.optJSONObject("data")
        }
    }
}
