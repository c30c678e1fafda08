/*
 * Turns a saved test payload into nested objects: an id, a list of Question entries, an Appoint
 * block, and a PayDialog built from the signUp object. Each nested class parses its own JSONObject
 * in its init block, so one constructor call on the root walks the whole tree. Options is shared
 * by Question and Times, so changing its fields affects both lists. A null json at any level
 * leaves that object's fields at their defaults.
 */
package com.meldano.app.bean.test

import com.meldano.widget.lesson.course.PayDialog
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class SaveTestDataBean(json: JSONObject? = null) : ItemData(json) {
    var id: String? = null
    var question: List<Question>? = null
    var appoint: Appoint? = null
    var signUp: PayDialog? = null


    init {
        if (json != null) {
            id = json.optString("id")
            // Each array element handed to the lambda becomes a Question, which in turn parses its
            // own options and teachers.
            question = optJSONArrayOrNull(json, "question") {
                Question(it)
            }
            appoint = optJSONObjectOrNull(json, "appoint") {
                Appoint(it)
            }

            // signUp reuses PayDialog's own JSON constructor rather than a class declared here.
            signUp = optJSONObjectOrNull(json, "signUp") {
                PayDialog(it)
            }


        }
    }

    /**
     * One question with its answer choices and an attached Teachers record.
     */
    class Question(json: JSONObject? = null) : ItemData(json) {
        var id: String? = null
        var name: String? = null
        var teachers: Teachers? = null
        var options: List<Options>? = null

        init {
            if (json != null) {
                id = json.optString("id")
                name = json.optString("name")

                options = optJSONArrayOrNull(json, "options") {
                    Options(it)
                }

                teachers = optJSONObjectOrNull(json, "teachers") {
                    Teachers(it)
                }
            }
        }
    }


    /**
     * One choice; the same shape serves both question answers and the entries under each Times.
     */
    class Options(json: JSONObject? = null) : ItemData(json) {
        var id: String? = null
        var name: String? = null
        var selecteded: Boolean = false
        var selected: Boolean? = null
        var title: String? = null

        init {
            if (json != null) {
                id = json.optString("id")
                name = json.optString("name")
                title = json.optString("title")
                // optBoolean yields false for a missing key, so selected is never null once a
                // non-null json is parsed.
                selected = json.optBoolean("selected")

            }
        }
    }


    /**
     * Every field is read with optString, so absent keys become empty strings rather than null.
     */
    class Teachers(json: JSONObject? = null) : ItemData(json) {
        var teacher_id: String? = null
        var name: String? = null
        var gender: String? = null
        var avatar: String? = null
        var duty: String? = null
        var organ_name: String? = null
        var test_info: String? = null
        var local: String? = null


        init {
            if (json != null) {
                teacher_id = json.optString("teacher_id")
                name = json.optString("name")
                gender = json.optString("gender")
                avatar = json.optString("avatar")
                duty = json.optString("duty")
                organ_name = json.optString("organ_name")
                test_info = json.optString("test_info")
                local = json.optString("local")

            }
        }
    }


    /**
     * Holds a today label, a heading and its list of Times.
     */
    class Appoint(json: JSONObject? = null) : ItemData(json) {
        var today: String? = null
        var appoint_title: String? = null
        var times: List<Times>? = null

        init {
            if (json != null) {
                today = json.optString("today")
                appoint_title = json.optString("appoint_title")

                times = optJSONArrayOrNull(json, "times") {
                    Times(it)
                }
            }
        }
    }


    class Times(json: JSONObject? = null) : ItemData(json) {
        var id: Int? = null
        var title: String? = null
        var day: String? = null
        var week: String? = null
        var options: List<Options>? = null

        init {
            if (json != null) {
                // optInt returns 0 for a missing or non-numeric id, so an id of 0 cannot be told
                // apart from an absent one.
                id = json.optInt("id")
                title = json.optString("title")
                day = json.optString("day")
                week = json.optString("week")

                options = optJSONArrayOrNull(json, "options") {
                    Options(it)
                }
            }
        }
    }

}
