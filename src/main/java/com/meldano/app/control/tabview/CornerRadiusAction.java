/*
 * Kotlin Function1 that styles a GradientDrawable, so Java code can pass it where a one-argument
 * Kotlin function is expected. The untyped invoke casts its argument and delegates to the typed
 * one.
 */
package com.meldano.app.control.tabview;

import android.graphics.drawable.GradientDrawable;

import kotlin.jvm.functions.Function1;

public final class CornerRadiusAction implements Function1 {
    public final int radius;

    public CornerRadiusAction(int radius) {
        this.radius = radius;
    }

    @Override
    public Object invoke(Object drawable) {
        // Any argument that is not a GradientDrawable throws ClassCastException here.
        this.invoke((GradientDrawable) drawable);
        return null;
    }

    // White background with square top corners and rounded bottom corners
    public final void invoke(GradientDrawable drawable) {
        drawable.setColor(-1);
        // The array is four x/y radius pairs, clockwise from top-left, so the first two pairs are
        // zero.
        drawable.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, (float) this.radius, (float) this.radius, (float) this.radius, (float) this.radius});
    }
}
