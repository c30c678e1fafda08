package com.meldano.app.ui.cus

import android.app.Activity
import android.content.Intent

/**
 * The school search screen asking for the user's current school; the name is posted on
 * "select_school_type1".
 */
class StringSearchAty : SchoolSearchAty() {

    override fun resultTag(): String = "select_school_type1"

    override fun hint(): String = "请输入你的院校"

    companion object {
        @JvmStatic
        fun start(activity: Activity, level: String?) {
            activity.startActivity(Intent(activity, StringSearchAty::class.java).putExtra("level", level))
        }
    }
}
