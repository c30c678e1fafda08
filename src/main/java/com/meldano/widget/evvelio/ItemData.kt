package com.meldano.widget.evvelio

import org.json.JSONArray
import org.json.JSONObject

/**
 * Base of the JSON-backed beans. [obj] keeps the source object so another bean type can be built
 * from the same data later.
 */
open class ItemData(val obj: JSONObject? = null) {

    companion object {

        /**
         * Every object element of the array at [key] mapped through [parse]; an empty list when
         * [json] is null or has no such array. Elements that are not objects are skipped.
         */
        @JvmStatic
        fun <T> parseList(json: JSONObject?, key: String, parse: (JSONObject) -> T): MutableList<T> {
            val list = ArrayList<T>()
            forEachItem(json, key) { list.add(parse(it)) }
            return list
        }

        /**
         * Like [parseList], but null when there is no array at [key].
         */
        @JvmStatic
        fun <T> load(json: JSONObject?, key: String, parse: (JSONObject) -> T): MutableList<T>? =
            if (json?.optJSONArray(key) == null) null else parseList(json, key, parse)

        @JvmStatic
        fun forEachItem(json: JSONObject?, key: String, action: (JSONObject) -> Unit) {
            val array = json?.optJSONArray(key) ?: return
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let(action)
            }
        }

        /**
         * Null when there is no array at [key].
         */
        @JvmStatic
        fun <T> optJSONArray2(json: JSONObject?, key: String, parse: (JSONObject) -> T): MutableList<T>? =
            load(json, key, parse)

        /**
         * Null when [json] is null.
         */
        @JvmStatic
        fun <T> optJSONObjectOrNull(json: JSONObject?, parse: (JSONObject) -> T): T? =
            json?.let(parse)

        fun <T> optJSONArrayOrNull(json: JSONObject?, key: String, parse: (JSONObject) -> T): MutableList<T>? =
            load(json, key, parse)

        fun <T> optJSONObjectOrNull(json: JSONObject?, key: String, parse: (JSONObject) -> T): T? =
            json?.optJSONObject(key)?.let(parse)

        @JvmName("optJSONArrayOrNullOf")
        fun <T> JSONObject.optJSONArrayOrNull(key: String, parse: (JSONObject) -> T): MutableList<T>? =
            load(this, key, parse)

        @JvmName("optJSONObjectOrNullOf")
        fun <T> JSONObject.optJSONObjectOrNull(key: String, parse: (JSONObject) -> T): T? =
            optJSONObject(key)?.let(parse)

        /**
         * For arrays of plain values: [read] is called on the array with each index.
         */
        fun <T> JSONObject.optJSONArrayBasic(key: String, read: JSONArray.(Int) -> T): List<T>? {
            val array = optJSONArray(key) ?: return null
            return (0 until array.length()).map { array.read(it) }
        }

        fun <T> JSONObject.getList(key: String, parse: (JSONObject) -> T): MutableList<T> =
            parseList(this, key, parse)
    }
}
