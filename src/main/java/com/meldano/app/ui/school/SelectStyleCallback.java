/*
 * Wraps SchoolFragment.applyTopCorners as a Kotlin Function1, so it can be passed where a lambda
 * is expected; invoke forwards the drawable to the host and returns null.
 */
package com.meldano.app.ui.school;

import android.graphics.drawable.GradientDrawable;

import kotlin.jvm.functions.Function1;

public final class SelectStyleCallback implements Function1<GradientDrawable, Object> {
    public final SchoolFragment host;
    public SelectStyleCallback(SchoolFragment schoolFragment) {
        this.host = schoolFragment;
    }

    @Override
    public final Object invoke(GradientDrawable gradientDrawable) {
        this.host.applyTopCorners(gradientDrawable);
        return null;
    }
}
