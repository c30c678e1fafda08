/*
 * Opens ACSearch after a debounced tap, with the boolean extra "type" set to true, which the plain
 * search listener does not send. The debounce time is held in a caller-supplied LongRef.
 */
package com.meldano.app.ui.cus

import android.app.Activity
import android.content.Intent
import android.view.View
import com.meldano.app.ui.msg.ACSearch
import kotlin.jvm.internal.Ref

/**
 * 防重复单击 → 打开 [ACSearch]（type=true）。
 */
class UserInfoEditLySearchTypeClickListener(
    private val lastClickTime: Ref.LongRef,
    private val interval: Long,
    private val target: View,
    private val activity: Activity,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // Taps within interval ms of the last accepted tap are ignored.
        if (current - lastClickTime.element > interval) {
            lastClickTime.element = current
            val it = target as MenuBar
            val intent = Intent(activity, ACSearch::class.java)
            // This extra is what separates this launch from the plain search launch.
            intent.putExtra("type", true)
            activity.startActivity(intent)
        }
    }
}
