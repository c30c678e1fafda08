/*
 * Fades in a popup inflated from the pop_free_test layout, passing a null context to BasePop and
 * setting no gravity or listeners.
 */
package com.meldano.app.ui.pop

import android.annotation.SuppressLint
import android.view.View
import android.view.animation.Animation
import com.meldano.app.R
import razerdp.util.animation.AlphaConfig
import razerdp.util.animation.AnimationHelper

@SuppressLint("ClickableViewAccessibility")
class PopFreeTesting protected constructor() : BasePop(null) {

    init {
        setContentView(createContentView())
    }

    private fun createContentView(): View = createPopupById(R.layout.pop_free_test)

    override fun onCreateShowAnimation(): Animation =
        AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN).toShow()

}
