/*
 * Opens a PopMeldanoDir popup from a MenuBar, ignoring repeat taps. The popup gets the direction
 * list from the init data and the bar's tag as its current value. A MenuBarValueCallback built
 * from the same bar and user receives the result. The debounce time is held in a LongRef passed
 * in, so it can be shared with other listeners.
 */
package com.meldano.app.ui.cus

import android.view.View
import com.meldano.app.ui.pop.PopMeldanoDir
import kotlin.jvm.internal.Ref

/**
 * 方向单击 → [PopMeldanoDir]，结果交给 [MenuBarValueCallback]。
 */
class UserInfoEditLyDirectionClickListener(
    private val lastClickTime: Ref.LongRef,
    private val interval: Long,
    private val target: View,
    private val user: UserInfoEditLy,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // Same debounce rule as the other listeners: the gap must be strictly greater than
        // interval.
        if (current - lastClickTime.element > interval) {
            lastClickTime.element = current
            // The target must be a MenuBar, or the cast throws.
            val bar = target as MenuBar
            // The popup reads the init data, so it stays closed when isInitFailed(user) is true.
            // The tap is still recorded for debouncing.
            if (!UserInfoEditLy.isInitFailed(user)) {
                // The direction list may be null if the data bean is null. The tag text is null
                // when the bar has no tag.
                PopMeldanoDir(
                    user.context,
                    UserInfoEditLy.getDataBean(user)?.direction,
                    null,
                    bar.tag?.toString(),
                    MenuBarValueCallback(bar, user),
                ).showPopupWindow()
            }
        }
    }
}
