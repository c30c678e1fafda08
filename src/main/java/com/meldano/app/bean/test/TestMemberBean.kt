/*
 * Parses a member's info, a list of selectable directions and a list of callback types from one
 * JSON object into nested ItemData beans. Each nested class reads its own fields in its init
 * block, and the outer init hands sub-objects and arrays to them through optJSONObjectOrNull and
 * optJSONArrayOrNull. With no JSON, every field keeps its default.
 */
package com.meldano.app.bean.test

import com.meldano.widget.evvelio.ItemData

import org.json.JSONObject

class TestMemberBean(json: JSONObject? = null) : ItemData(json) {

    var info: Info? = null
    var directions: MutableList<Directions>? = null
    var callback_types: MutableList<CallbackTypes>? = null

    /**
     * Each list is copied into a MutableList only when optJSONArrayOrNull gives a non-null result;
     * otherwise the safe call leaves the field null.
     */
    init {
        if (json != null) {
            this.info = optJSONObjectOrNull(json, "info") { Info(it) }
            this.directions = optJSONArrayOrNull(json, "directions") { Directions(it) }?.toMutableList()
            this.callback_types = optJSONArrayOrNull(json, "callback_types") { CallbackTypes(it) }?.toMutableList()
        }
    }

    class Info(json: JSONObject? = null) : ItemData(json) {

        var name: String? = null
        var mobile: String? = null
        var direction: Direction? = null

        init {
            if (json != null) {
                this.name = json.optString("name")
                this.mobile = json.optString("mobile")
                this.direction = optJSONObjectOrNull(json, "direction") { Direction(it) }
            }
        }
    }

    class Directions(json: JSONObject? = null) : ItemData(json) {

        var id: String? = null
        var name: String? = null
        /**
         * This flag is not read from JSON. It starts false and is left for callers to toggle.
         */
        var isSelected: Boolean = false

        init {
            if (json != null) {
                this.id = json.optString("id")
                this.name = json.optString("name")
            }
        }
    }

    class CallbackTypes(json: JSONObject? = null) : ItemData(json) {

        var id: String? = null
        var name: String? = null

        init {
            if (json != null) {
                this.id = json.optString("id")
                this.name = json.optString("name")
            }
        }
    }

    class Direction(json: JSONObject? = null) : ItemData(json) {

        var id: String? = null
        var name: String? = null

        init {
            if (json != null) {
                this.id = json.optString("id")
                this.name = json.optString("name")
            }
        }
    }
}
