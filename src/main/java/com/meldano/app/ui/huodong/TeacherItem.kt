package com.meldano.app.ui.huodong

import android.graphics.Color

data class TeacherItem(
    val name: String?,  //姓名
    val specialty: String?, //擅长领域
    val image: String?, //图片
    val honor: String?,
    var is_subscribe: Int = 0,   //关注状态
    val test_url: String?, //测试链接
    val style: String?,
    val url: String?,
    val id: String?,
    val certificate: String?,  //证书
    val professor: String?,
    val test_info: String?,      //测试结果
    val tag_name: String?,       //标签
    val tag_bg: String?,
    val certificate_i: String? = null,
    val specialty_i: String? = null,
    val professor_i: String? = null,
    val honor_i: String? = null,
    val verify_i: String? = null,
    var tagBg: Int = 0xFFFFB90D.toInt(),
){
    /**
     * Runs after the constructor, so a parseable tag_bg overrides any tagBg argument. A null or
     * unparseable tag_bg keeps the default or passed value.
     */
    init {
        // keeps the default color when tag_bg is not a valid color string
        try {
            tagBg = Color.parseColor(tag_bg)
        } catch (e: Exception) {
        }
    }
}
