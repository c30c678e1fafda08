package com.meldano.app.control.listviewitem;

import com.evvelio.alibx.GlideOptions;

import kotlin.jvm.functions.Function1;

/**
 * Stateless, so one shared instance forwards every GlideOptions argument to
 * BbsListItem.access$10500.
 */
public final class BbsItemActionThree implements Function1 {
    public static final BbsItemActionThree INSTANCE = new BbsItemActionThree();

    private BbsItemActionThree() {
    }

    @Override
    public final Object invoke(Object obj) {
        BbsListItem.access$10500((GlideOptions) obj);
        return null;
    }
}
