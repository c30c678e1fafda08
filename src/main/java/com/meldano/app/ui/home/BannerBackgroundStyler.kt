/*
 * Applies a fixed fill colour and a 12 dp corner radius to a GradientDrawable, which
 * NewsTopsHolder uses as its banner background.
 */
package com.meldano.app.ui.home

import android.graphics.drawable.GradientDrawable
import com.evvelio.alibx.dpToPx

internal object BannerBackgroundStyler : (GradientDrawable) -> Unit {
    override fun invoke(background: GradientDrawable) {
        applyStyle(background)
    }

    private fun applyStyle(background: GradientDrawable) {
        // The hex literal is a Long in Kotlin because it exceeds Int.MAX_VALUE, so toInt() is
        // needed to pass it as an int.
        background.setColor(0xfff7f8fb.toInt())
        background.cornerRadius = 12F.dpToPx()
    }
}
