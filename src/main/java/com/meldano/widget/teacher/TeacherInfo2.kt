/*
 * Parses one teacher entry into flat string fields plus a list of TeacherMember objects taken from
 * the "members" array. Each field maps to the snake_case key noted beside it. The constructor does
 * all the parsing, and an instance built without json keeps every field null.
 */
package com.meldano.widget.teacher

import com.meldano.widget.sur2.SurLy2
import org.json.JSONObject

// 老师列表组件
class TeacherInfo2(json: JSONObject? = null) : SurLy2.Bean(json) {
    var teacher_id: String? = null              // teacher_id
    var avatar: String? = null                  // avatar        个人头像
    var certificate: String? = null             // certificate   职称
    var specialty: String? = null               // specialty     擅长科目
    var professor: String? = null               // professor     导师级别
    var test_info: String? = null               // test_info     考试信息
    var testNumber: String? = null              // test_number   出分人数
    var evaluateGood: String? = null            // evaluate_good 好评率
    var isSubscribe: String? = null             // is_subscribe  是否订阅
    var url: String? = null                     // url           网址
    var testUrl: String? = null                 // test_url
    var members: List<TeacherMember>? = null    // members

    init {
        json?.let {
            // Counts and rates such as test_number and evaluate_good, and the is_subscribe flag,
            // are stored as strings exactly as optString returns them. Any numeric or boolean use
            // must convert them first.
            teacher_id = json.optString("teacher_id")
            avatar = json.optString("avatar")
            certificate = json.optString("certificate")
            specialty = json.optString("specialty")
            professor = json.optString("professor")
            test_info = json.optString("test_info")
            testNumber = json.optString("test_number")
            evaluateGood = json.optString("evaluate_good")
            isSubscribe = json.optString("is_subscribe")
            url = json.optString("url")
            testUrl = json.optString("test_url")
            // Each element object of the "members" array becomes a TeacherMember.
            members = optJSONArrayOrNull(json, "members") { element ->
                TeacherMember(element)
            }
        }
    }
}
