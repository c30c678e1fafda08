/*
 * Styles a badge drawable with a fixed packed ARGB color and a 2dp corner radius converted to
 * pixels.
 */
package com.meldano.app.ui.personal

import android.graphics.drawable.GradientDrawable
import com.evvelio.alibx.dpToPx

internal object GreyBadgeBackground {
    internal fun applyStyle(noJoinBadge: GradientDrawable) {
        noJoinBadge.setColor(-0x9090a)
        noJoinBadge.setCornerRadius(2f.dpToPx())
    }
}
