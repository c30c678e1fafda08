/*
 * Static helpers that run property animations on a given View through the nineoldandroids animator
 * classes. Each call builds fresh animators and starts them at once, so calls share no state; only
 * the slide-and-fade changes visibility, hiding the view after its exit run.
 */
package com.meldano.app.utils;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 动画类
 */
public class AnimUtils {
    /**
     * 执行偏移动画
     */
    public static void performTranslationAnim(final View view, final boolean entry) {
        AnimatorSet animatorSet = new AnimatorSet();
        int translateStart = 0, translateEnd = 0;
        float alphaStart = 0.0f, alphaEnd = 1.0f;
        // Entry slides from the Utils.dip2px(60) offset on the left to the resting place while
        // fading in, and exit slides from rest to that offset on the right while fading out.
        if (entry) {
            translateStart = -Utils.dip2px(60);
            translateEnd = 0;
            alphaStart = 0.0f;
            alphaEnd = 1.0f;
        } else {
            translateStart = 0;
            translateEnd = Utils.dip2px(60);
            alphaStart = 1.0f;
            alphaEnd = 0.0f;
        }
        final ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationX", translateStart, translateEnd);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", alphaStart, alphaEnd);
        // Duration and interpolator set on the set apply to both children, so slide and fade stay
        // in step for 2000 ms.
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        //动画监听
        translation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only exit hides the view, with GONE so it also leaves layout. Entry never sets
                // it visible, so the caller must do that first.
                if (!entry) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(translation, alpha);
        animatorSet.start();
    }
    /**
     * 执行旋转动画
     *
     * @param view
     */
    public static void performRotationAnim(View view) {
        // Ends at 360 degrees, which renders like 0, so the view finishes face-on after a half
        // flip.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 180.0f, 360.0f);
        animator.setDuration(500);
        animator.start();
    }


    /**
     * 执行缩放动画
     *
     * @param view
     */
    public static void performScaleAnim(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Three values give a pop: half size, overshoot to 1.5x, then settle at 1.0. Identical X
        // and Y values keep the aspect ratio.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX",
                0.5f, 1.5f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY",
                0.5f, 1.5f, 1.0f);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(500);
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
    }
}
