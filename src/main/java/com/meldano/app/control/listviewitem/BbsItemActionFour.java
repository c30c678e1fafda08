package com.meldano.app.control.listviewitem;

import kotlin.jvm.functions.Function1;

/**
 * Stateless, so one shared instance takes every GlideOptions argument.
 */
public final class BbsItemActionFour implements Function1 {
    public static final BbsItemActionFour INSTANCE = new BbsItemActionFour();

    private BbsItemActionFour() {
    }

    @Override
    public final Object invoke(Object obj) {
        // BbsListItem loads this image with the GlideOptions left as given (options -> null).
        return null;
    }
}
