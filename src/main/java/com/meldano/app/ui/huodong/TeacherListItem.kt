/*
 * Builds a teacher list from JSON: it reads a title, then turns each object in the items array
 * into a TeacherItem. The five extra constructor strings go to every teacher in the list, so all
 * of them share those values. Each TeacherItem converts its tag_bg text into the tagBg color as it
 * is created.
 */
package com.meldano.app.ui.huodong

import com.meldano.widget.WidgetHelper
import org.json.JSONObject

class TeacherListItem(
    json: JSONObject?,
    val type: String?,
    val summary: String?,
    val cover: String?,
    val note: String?,
    val footer: String?
    ) : WidgetHelper.StyleItem(json) {
    var title: String? = null   //标题
    var teachers: MutableList<TeacherItem>? = null

    init {

        json?.let {
            title = it.optString("title")

            it.optJSONArray("items")?.let { arr ->
                for (i in 0 until arr.length()) {
                    // entries that are not JSON objects are skipped
                    val obj = arr.optJSONObject(i) ?: continue
                    // Arguments are positional: after tag_bg, type, summary, cover, note and
                    // footer fill certificate_i, specialty_i, professor_i, honor_i and verify_i in
                    // that order, so reordering either list changes which field gets which value.
                    val item = TeacherItem(
                        obj.optString("name"),
                        obj.optString("specialty"),
                        obj.optString("image"),
                        obj.optString("honor"),
                        obj.optInt("is_subscribe"),
                        obj.optString("test_url"),
                        obj.optString("style"),
                        obj.optString("url"),
                        obj.optString("id"),
                        obj.optString("certificate"),
                        obj.optString("professor"),
                        obj.optString("test_info"),
                        obj.optString("tag_name"),
                        obj.optString("tag_bg"),
                        type,
                        summary,
                        cover,
                        note,
                        footer)
                    // Created lazily, so teachers stays null when items is missing or holds no
                    // objects; is_subscribe comes from optInt and falls back to 0 when absent.
                    if (teachers == null) {
                        teachers = mutableListOf<TeacherItem>()
                    }
                    teachers?.add(item)
                }
            }

        }
    }
}
