/*
 * Opens the image picker from a MenuBar, ignoring repeat taps, and only when the view's context is
 * an Activity. It passes an empty preselection list, and an AvatarMediaCallbackAlt built from the
 * same UserInfoEditLy receives the result.
 */
package com.meldano.app.ui.cus

import android.app.Activity
import android.view.View
import com.meldano.app.utils.PictureSelectorUtil
import kotlin.jvm.internal.Ref

/**
 * 防重复单击 → 选图，结果交给 [AvatarMediaCallbackAlt]。
 */
class UserInfoEditLyMediaClickListener(
    private val lastClickTime: Ref.LongRef,
    private val interval: Long,
    private val target: View,
    private val user: UserInfoEditLy,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // A tap counts only if more than interval ms have passed since the last accepted one,
        // using the shared LongRef.
        if (current - lastClickTime.element > interval) {
            lastClickTime.element = current
            val it = target as MenuBar
            val context = user.context
            // With a non-Activity context the tap is recorded but no picker opens.
            if (context is Activity) {
                PictureSelectorUtil.pickImage(
                    context,
                    true,
                    ArrayList(),
                    AvatarMediaCallbackAlt(user),
                )
            }
        }
    }
}
