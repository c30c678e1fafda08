package com.meldano.app.control.listviewitem;

import kotlin.jvm.functions.Function1;

/**
 * Stateless, so one shared instance takes every GlideOptions argument.
 */
public final class BbsItemActionTwo implements Function1 {
    public static final BbsItemActionTwo INSTANCE = new BbsItemActionTwo();

    private BbsItemActionTwo() {
    }

    @Override
    public final Object invoke(Object obj) {
        // BbsListItem loads this image with the GlideOptions left as given (options -> null).
        return null;
    }
}
