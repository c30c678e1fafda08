package com.meldano.app.utils

import android.animation.ObjectAnimator
import android.view.View

/**
 * Small view animations.
 */
class ViewAnimUtils private constructor() {

    /**
     * Shakes the view sideways for half a second, to draw the eye to it.
     */
    fun shake(view: View?) {
        view ?: return
        val d = CommonUtils.getDensity() * 6f
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, d, -d, d, -d, d / 2, -d / 2, 0f)
            .setDuration(500)
            .start()
    }

    companion object {
        @JvmStatic
        val instance by lazy { ViewAnimUtils() }
    }
}
