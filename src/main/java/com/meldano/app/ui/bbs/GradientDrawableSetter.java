/*
 * Forwards a one-argument call to the fragment's setBottomCorners, casting the argument to
 * GradientDrawable, so any other argument type fails the cast.
 */
package com.meldano.app.ui.bbs;

import android.graphics.drawable.GradientDrawable;

import kotlin.jvm.functions.Function1;

public final class GradientDrawableSetter implements Function1 {
    public final BbsChannelFragment fragment;

    public GradientDrawableSetter(BbsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        this.fragment.setBottomCorners((GradientDrawable) obj);
        return null;
    }
}
