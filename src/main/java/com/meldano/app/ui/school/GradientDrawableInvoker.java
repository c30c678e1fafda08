/*
 * Wraps SchoolFragment.applyBottomCorners as a Kotlin one-argument function, casting its argument
 * to GradientDrawable and returning null.
 */
package com.meldano.app.ui.school;

import android.graphics.drawable.GradientDrawable;

public final class GradientDrawableInvoker implements kotlin.jvm.functions.Function1 {
    public final SchoolFragment target;

    public GradientDrawableInvoker(SchoolFragment target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        this.target.applyBottomCorners((GradientDrawable) obj);
        return null;
    }
}
