/*
 * Animator callback singleton that ignores its animator and does nothing.
 */
package com.evvelio.alibx

import android.animation.Animator

object NoopAnimatorCallback4: (Animator) -> Unit {
    override fun invoke(p: Animator) {}
}
