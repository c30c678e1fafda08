/*
 * Opens the ACSearch screen from the given Activity after a debounced tap, with no extras. The
 * debounce time is kept in a LongRef passed in, so it can be shared with other listeners.
 */
package com.meldano.app.ui.cus

import android.app.Activity
import android.content.Intent
import android.view.View
import com.meldano.app.ui.msg.ACSearch
import kotlin.jvm.internal.Ref

/**
 * 防重复单击 → 打开 [ACSearch]。
 */
class UserInfoEditLySearchClickListener(
    private val lastClickTime: Ref.LongRef,
    private val interval: Long,
    private val target: View,
    private val activity: Activity,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // A tap counts only when more than interval ms have passed since the last accepted one.
        if (current - lastClickTime.element > interval) {
            lastClickTime.element = current
            val it = target as MenuBar
            activity.startActivity(Intent(activity, ACSearch::class.java))
        }
    }
}
