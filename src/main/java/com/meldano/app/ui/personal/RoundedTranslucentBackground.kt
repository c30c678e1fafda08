package com.meldano.app.ui.personal

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.evvelio.alibx.dpToPx

internal object RoundedTranslucentBackground {
    internal fun applyStyle(customBackground: GradientDrawable) {
        // The radius is 13dp (converted to px), not 13 raw pixels.
        customBackground.setCornerRadius(13f.dpToPx())
        // Alpha 102 of 255 gives black at about 40% opacity.
        customBackground.setColor(Color.argb(102, 0, 0, 0))
    }
}
