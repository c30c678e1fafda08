/*
 * Adapts a one-argument function to FmXiaokaoJianzhang.setBottomRightRadius: invoke casts its
 * argument to GradientDrawable, passes it on, and returns null.
 */
package com.meldano.app.ui.school;

import android.graphics.drawable.GradientDrawable;

import kotlin.jvm.functions.Function1;

public final class JianzhangDrawableYHandler implements Function1 {
    public final FmXiaokaoJianzhang target;

    public JianzhangDrawableYHandler(FmXiaokaoJianzhang target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object p) {
        this.target.setBottomRightRadius((GradientDrawable) p);
        return null;
    }
}
