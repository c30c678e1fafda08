package com.meldano.app.ui.reference;

import com.evvelio.alibx.GlideOptions;

import kotlin.jvm.functions.Function1;

/**
 * A stateless singleton one-argument callback. It leaves the Glide options it is given unchanged
 * and returns null.
 */
public final class ListDismissHandler implements Function1 {
    public static final ListDismissHandler INSTANCE = new ListDismissHandler();

    private ListDismissHandler() {
    }

    @Override
    public final Object invoke(Object options) {
        // The level icon loads with GlideOptions left as given (LayerOrgan's options -> null).
        return null;
    }
}
