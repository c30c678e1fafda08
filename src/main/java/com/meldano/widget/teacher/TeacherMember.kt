/*
 * Holds one avatar string read from the "avatar" key of a teacher member object.
 */
package com.meldano.widget.teacher

import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class TeacherMember(json: JSONObject? = null) :ItemData(json) {
    var avatar: String? = null                  // avatar

    init {
        json?.let {
            avatar = json.optString("avatar")
        }
    }
}
