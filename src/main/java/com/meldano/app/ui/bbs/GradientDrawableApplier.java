/*
 * Forwards a one-argument call to the fragment's setTopCorners, casting the argument to
 * GradientDrawable, so any other argument type fails the cast.
 */
package com.meldano.app.ui.bbs;

import android.graphics.drawable.GradientDrawable;

import kotlin.jvm.functions.Function1;

public final class GradientDrawableApplier implements Function1 {
    public final BbsChannelFragment fragment;

    public GradientDrawableApplier(BbsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        this.fragment.setTopCorners((GradientDrawable) obj);
        return null;
    }
}
