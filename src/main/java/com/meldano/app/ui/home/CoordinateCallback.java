/*
 * Adapts a two-argument Kotlin function to the page client: invoke casts both arguments to Double,
 * passes them to onLocation and returns null.
 */
package com.meldano.app.ui.home;

import kotlin.jvm.functions.Function2;

public final class CoordinateCallback implements Function2 {
    public final ACWebview.PageClient callback;

    public CoordinateCallback(ACWebview.PageClient receiver) {
        this.callback = receiver;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        this.callback.onLocation((Double) p1, (Double) p2);
        return null;
    }
}
