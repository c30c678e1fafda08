/*
 * Builds unstarted 300 ms AnimatorSets, each holding one animator, that fade a view in or slide it
 * by its own size, so the caller must start them. Width and height are read when the set is built,
 * so a view that hasn't been laid out yet has size 0 and won't move.
 */
package com.evvelio.alibx

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

object ViewAnimators {
    fun createFadeIn(view: View): AnimatorSet {
        val fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val set = AnimatorSet()
        set.play(fadeIn)
        // Only the fade gets a decelerating interpolator; the slides keep their animators'
        // default.
        set.interpolator = DecelerateInterpolator()
        set.duration = 300
        return set
    }

    fun slideInFromBottom(view: View): AnimatorSet {
        // The view starts one height below its resting place: a 200 px view animates translationY
        // from 200 to 0.
        val slideIn = ObjectAnimator.ofFloat(view, "translationY", view.height.toFloat(), 0f)
        val set = AnimatorSet()
        set.play(slideIn)
        set.duration = 300
        return set
    }

    fun slideOutToRight(view: View): AnimatorSet {
        val slideOut = ObjectAnimator.ofFloat(view, "translationX", 0f, view.width.toFloat())
        val set = AnimatorSet()
        set.play(slideOut)
        set.duration = 300
        return set
    }

    fun slideInFromRight(view: View): AnimatorSet {
        val slideIn = ObjectAnimator.ofFloat(view, "translationX", view.width.toFloat(),0f )
        val set = AnimatorSet()
        set.play(slideIn)
        set.duration = 300
        return set
    }

    fun slideOutToBottom(view: View): AnimatorSet {
        val slideOut = ObjectAnimator.ofFloat(view, "translationY", 0f, view.height.toFloat())
        val set = AnimatorSet()
        set.play(slideOut)
        set.duration = 300
        return set
    }
}
