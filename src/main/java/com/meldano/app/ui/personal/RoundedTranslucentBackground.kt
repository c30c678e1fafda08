package com.meldano.app.ui.personal

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.evvelio.alibx.pxToDp

internal object RoundedTranslucentBackground {
    internal fun applyStyle(customBackground: GradientDrawable) {
        // The radius of 13 goes through pxToDp and is not used as raw pixels.
        customBackground.setCornerRadius(pxToDp(13f))
        // Alpha 102 of 255 gives black at about 40% opacity.
        customBackground.setColor(Color.argb(102, 0, 0, 0))
    }
}
