package com.meldano.app.control.listviewitem;

import com.evvelio.alibx.GlideOptions;

import kotlin.jvm.functions.Function1;

/**
 * Stateless, so one shared instance forwards every GlideOptions argument to
 * BbsListItem.access$10300.
 */
public final class BbsItemActionTwo implements Function1 {
    public static final BbsItemActionTwo INSTANCE = new BbsItemActionTwo();

    private BbsItemActionTwo() {
    }

    @Override
    public final Object invoke(Object obj) {
        BbsListItem.access$10300((GlideOptions) obj);
        return null;
    }
}
