/*
 * Opens the image picker from the avatar image, ignoring repeat taps, and only when the view's
 * context is an Activity. It passes an empty preselection list, and an AvatarMediaCallback built
 * from the same UserInfoEditLy receives the result. The last-click time lives in a LongRef passed
 * in, so any listeners given the same ref share one debounce window.
 */
package com.meldano.app.ui.cus

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.meldano.app.utils.PictureSelectorUtil
import kotlin.jvm.internal.Ref

/**
 * 防重复单击 → 选图，结果交给 [AvatarMediaCallback]。
 */
class UserInfoEditLyAvatarClickListener(
    private val lastClickTime: Ref.LongRef,
    private val interval: Long,
    private val target: View,
    private val user: UserInfoEditLy,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // A tap counts only if more than interval ms have passed since the last accepted tap. For
        // example, with interval 500 and a last tap at 1000, a tap at 1500 is ignored and a tap at
        // 1501 is accepted.
        if (current - lastClickTime.element > interval) {
            lastClickTime.element = current
            val it = target as ImageView
            val context = user.context
            // Picking needs an Activity. With any other context the tap still moves the debounce
            // time forward, but nothing opens.
            if (context is Activity) {
                PictureSelectorUtil.pickImage(
                    context,
                    true,
                    ArrayList(),
                    AvatarMediaCallback(user),
                )
            }
        }
    }
}
