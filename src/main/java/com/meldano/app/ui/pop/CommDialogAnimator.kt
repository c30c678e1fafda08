/*
 * Show animation for CommDialog, a function object returning a fade-in AnimatorSet for the given
 * view.
 */
package com.meldano.app.ui.pop

import android.animation.AnimatorSet
import android.view.View
import com.evvelio.alibx.ViewAnimators

object CommDialogAnimator : (View) -> AnimatorSet {
    override fun invoke(it: View): AnimatorSet {
        return ViewAnimators.createFadeIn(it)
    }

}
