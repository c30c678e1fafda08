package com.meldano.app.ui.huodong

import android.graphics.Color
import org.json.JSONObject

/**
 * One teacher page of a TeacherGroup banner. text1 to text4 are shown beside the group's
 * certificate, specialty, professor and honour icons; a teacher without a tag icon gets the
 * verify icon.
 */
class BannerItem(
    json: JSONObject,
    certificateIcon: String?,
    specialtyIcon: String?,
    professorIcon: String?,
    honorIcon: String?,
    verifyIcon: String?
) {
    val id: String? = json.optString("id")
    val link: String? = json.optString("link")
    /** The booking link of the invite button; the teacher's link when none is sent. */
    val inviteLink: String? = json.optString("invite_link").ifEmpty { link }
    val cover: String? = json.optString("cover")
    val badge: String? = json.optString("badge")
    val tagTitle: String? = json.optString("tag_title")
    val tagIcon: String? = json.optString("tag_icon").ifEmpty { verifyIcon }
    /** An unparseable or missing tag_color gives orange. */
    val tagColor: Int = try {
        Color.parseColor(json.optString("tag_color"))
    } catch (e: Exception) {
        0xFFFF6A00.toInt()
    }
    val icon1: String? = certificateIcon
    val text1: String? = json.optString("text1")
    val icon2: String? = specialtyIcon
    val text2: String? = json.optString("text2")
    val icon3: String? = professorIcon
    val text3: String? = json.optString("text3")
    val icon4: String? = honorIcon
    val text4: String? = json.optString("text4")
    /** 1 once the user has booked this teacher's assessment. */
    var testStatus: Int = json.optInt("test_status")
}
