/*
 * Reads a user's id, name and avatar from JSON and can copy them into a TeacherInfo.Member.
 */
package com.meldano.app.bean.user

import com.meldano.app.bean.TeacherInfo
import com.meldano.widget.evvelio.ItemData

import org.json.JSONObject

class UserInfoBean(json: JSONObject? = null) : ItemData(json) {

    var id: String? = null
    var name: String? = null
    var avatar: String? = null

    init {
        if (json != null) {
            this.id = json.optString("id")
            this.name = json.optString("name")
            this.avatar = json.optString("avatar")
        }
    }

    /**
     * Builds a new Member on each call and copies the three strings as they are, so null fields
     * stay null.
     */
    fun toMember(): TeacherInfo.Member {
        return TeacherInfo.Member().also {
            it.id = id
            it.name = name
            it.avatar = avatar
        }
    }
}
