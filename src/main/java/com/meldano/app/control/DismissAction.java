package com.meldano.app.control;

import kotlin.jvm.functions.Function1;

public final class DismissAction implements Function1 {
    public static final DismissAction INSTANCE = new DismissAction();

    private DismissAction() {
    }

    /**
     * Stateless singleton. invoke always returns null.
     */
    @Override
    public final Object invoke(Object p1) {
        // ChatBottomPopup loads the logo with the GlideOptions left as given (options -> null).
        return null;
    }
}
