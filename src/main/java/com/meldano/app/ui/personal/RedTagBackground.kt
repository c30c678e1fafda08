/*
 * Styles a tag drawable with its own fixed packed ARGB color and a 2dp corner radius converted to
 * pixels.
 */
package com.meldano.app.ui.personal

import android.graphics.drawable.GradientDrawable
import com.evvelio.alibx.dpToPx

internal object RedTagBackground {
    internal fun applyStyle(drawableBackground: GradientDrawable) {
        drawableBackground.setColor(-0x68b2)
        drawableBackground.setCornerRadius(2f.dpToPx())
    }
}
