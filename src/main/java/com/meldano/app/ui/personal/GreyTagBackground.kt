/*
 * Gives a tag drawable the same fixed color and pixel-converted 2dp corner radius as
 * GreyBadgeBackground.
 */
package com.meldano.app.ui.personal

import android.graphics.drawable.GradientDrawable
import com.evvelio.alibx.dpToPx

internal object GreyTagBackground {
    internal fun applyStyle(noFocusBackground: GradientDrawable) {
        noFocusBackground.setColor(-0x9090a)
        noFocusBackground.setCornerRadius(2f.dpToPx())
    }
}
