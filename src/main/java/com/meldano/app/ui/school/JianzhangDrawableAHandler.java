/*
 * Adapts a one-argument function to FmXiaokaoJianzhang.setTopRightRadius: invoke casts its
 * argument to GradientDrawable, passes it on, and returns null.
 */
package com.meldano.app.ui.school;

import android.graphics.drawable.GradientDrawable;

import kotlin.jvm.functions.Function1;

public final class JianzhangDrawableAHandler implements Function1 {
    public final FmXiaokaoJianzhang target;

    public JianzhangDrawableAHandler(FmXiaokaoJianzhang target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object p) {
        this.target.setTopRightRadius((GradientDrawable) p);
        return null;
    }
}
