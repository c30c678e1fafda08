package com.evvelio.alibx

import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType

/**
 * Describe : JSON 实体基类 + JSONArray/JSONObject 解析工具
 *
 * With autoFill, every field declared by the subclasses is set from the JSON key of the same name
 * while the object is built: String, Int, Long, Float, Double, Boolean, JSONObject, JSONArray, a
 * list of String, or a list (or single value) of another JsonArrayUtil class with a JSONObject
 * constructor. Keys missing from the JSON leave the field as it is. Kotlin keeps the filled value
 * only for properties declared without an initializer value other than null/0/false, because any
 * other initializer runs after this constructor.
 */
abstract class JsonArrayUtil(json: JSONObject?, autoFill: Boolean) : java.io.Serializable {

    init {
        if (autoFill && json != null) fill(json)
    }

    private fun fill(json: JSONObject) {
        var type: Class<*>? = javaClass
        while (type != null && type != JsonArrayUtil::class.java) {
            for (field in type.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || field.isSynthetic || !json.has(field.name)) continue
                val value = readValue(json, field) ?: continue
                field.isAccessible = true
                field.set(this, value)
            }
            type = type.superclass
        }
    }

    private fun readValue(json: JSONObject, field: Field): Any? {
        val key = field.name
        return when (field.type) {
            String::class.java -> json.optString(key)
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> json.optInt(key)
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> json.optLong(key)
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> json.optDouble(key).toFloat()
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> json.optDouble(key)
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> json.optBoolean(key)
            JSONObject::class.java -> json.optJSONObject(key)
            JSONArray::class.java -> json.optJSONArray(key)
            List::class.java, MutableList::class.java, ArrayList::class.java -> readList(json.optJSONArray(key), field)
            else -> if (JsonArrayUtil::class.java.isAssignableFrom(field.type)) json.optJSONObject(key)?.let { create(field.type, it) } else null
        }
    }

    private fun readList(array: JSONArray?, field: Field): Any? {
        array ?: return null
        val element = (field.genericType as? ParameterizedType)?.actualTypeArguments?.firstOrNull() as? Class<*>
        val list = ArrayList<Any?>()
        for (i in 0 until array.length()) {
            when {
                element == String::class.java -> list.add(array.optString(i))
                element != null && JsonArrayUtil::class.java.isAssignableFrom(element) ->
                    array.optJSONObject(i)?.let { obj -> create(element, obj)?.let { list.add(it) } }
                else -> list.add(array.opt(i))
            }
        }
        return list
    }

    /**
     * Builds a nested entity through its (JSONObject) constructor; classes without one are skipped.
     */
    private fun create(type: Class<*>, obj: JSONObject): Any? = try {
        type.getDeclaredConstructor(JSONObject::class.java).apply { isAccessible = true }.newInstance(obj)
    } catch (e: NoSuchMethodException) {
        null
    }

    companion object {

        /**
         * Entries that are not objects are skipped.
         */
        @JvmStatic
        fun <T> parseList(array: JSONArray, block: (JSONObject) -> T): MutableList<T> {
            val list = ArrayList<T>()
            for (i in 0 until array.length()) array.optJSONObject(i)?.let { list.add(block(it)) }
            return list
        }

        @JvmStatic
        fun <T> parseArray(array: JSONArray, block: (JSONObject) -> T): MutableList<T> = parseList(array, block)

        @JvmStatic
        fun <T> mapObjects(array: JSONArray, block: (JSONObject) -> T): MutableList<T> = parseList(array, block)

        @JvmStatic
        fun <T> parse(array: JSONArray, block: (JSONObject) -> T): MutableList<T> = parseList(array, block)

        @JvmStatic
        fun <T> parse(json: JSONObject?, block: (JSONObject) -> T): T? = json?.let(block)

        @JvmStatic
        fun <T> parseObject(json: JSONObject?, block: (JSONObject) -> T): T? = json?.let(block)

        /**
         * Null when key holds no object.
         */
        @JvmStatic
        fun <T> parseObject(json: JSONObject?, key: String, block: (JSONObject) -> T): T? =
            json?.optJSONObject(key)?.let(block)

        @JvmStatic
        fun <T> parseChild(json: JSONObject?, key: String, block: (JSONObject) -> T): T? = parseObject(json, key, block)

        /**
         * Null when the array is null; entries that are not objects are skipped.
         */
        @JvmStatic
        fun <T> optJSONArrayOrNull(array: JSONArray?, block: (JSONObject) -> T): MutableList<T>? =
            array?.let { parseList(it, block) }

        @JvmStatic
        fun <T> optJSONObjectOrNull(json: JSONObject?, block: (JSONObject) -> T): T? = json?.let(block)

        @JvmStatic
        fun <T> optJSONObjectOrNull(json: JSONObject?, key: String, block: (JSONObject) -> T): T? =
            parseObject(json, key, block)

        /**
         * Entries that are not objects reach block as null.
         */
        @JvmStatic
        fun forEachObject(array: JSONArray?, block: (JSONObject?) -> Unit) {
            array ?: return
            for (i in 0 until array.length()) block(array.optJSONObject(i))
        }

        @JvmStatic
        fun forEachIndexed(array: JSONArray?, block: (Int, JSONObject?) -> Unit) {
            array ?: return
            for (i in 0 until array.length()) block(i, array.optJSONObject(i))
        }

        /**
         * Only object entries reach block.
         */
        @JvmStatic
        fun forEach(array: JSONArray?, block: (JSONObject) -> Unit) {
            array ?: return
            for (i in 0 until array.length()) array.optJSONObject(i)?.let(block)
        }

        @JvmStatic
        fun toArray(array: JSONArray?, block: (JSONObject) -> Unit) = forEach(array, block)

        @JvmName("forEachObjectOf")
        fun JSONArray.forEachObject(block: (JSONObject?) -> Unit) = forEachObject(this, block)

        @JvmName("forEachIndexedOf")
        fun JSONArray.forEachIndexed(block: (Int, JSONObject?) -> Unit) = forEachIndexed(this, block)
    }
}
