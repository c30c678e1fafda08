/*
 * Animates tipsCard to 70dp below its laid-out position; translationY sets an absolute offset, so
 * repeated calls do not move it further.
 */
package com.meldano.app.ui.personal

import com.evvelio.alibx.ITimer
import com.evvelio.alibx.dpToPx

internal class SlideDownAnimation(private val personal: AcyPersonal) {

    internal fun animateDown(iTimer: ITimer) {
        personal.binding.tipsCard.animate()
                .translationXBy(0f)
                .translationY(70f.dpToPx())
                .start()
    }
}
