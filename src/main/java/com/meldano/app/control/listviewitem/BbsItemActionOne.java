package com.meldano.app.control.listviewitem;

import kotlin.jvm.functions.Function1;

/**
 * Stateless, so one shared instance takes every GlideOptions argument.
 */
public final class BbsItemActionOne implements Function1 {
    public static final BbsItemActionOne INSTANCE = new BbsItemActionOne();

    private BbsItemActionOne() {
    }

    @Override
    public final Object invoke(Object obj) {
        // BbsListItem loads this image with the GlideOptions left as given (options -> null).
        return null;
    }
}
