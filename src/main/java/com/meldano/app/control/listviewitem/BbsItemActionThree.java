package com.meldano.app.control.listviewitem;

import com.evvelio.alibx.GlideOptions;
import com.meldano.app.utils.UtilsK;

import kotlin.jvm.functions.Function1;

/**
 * Stateless, so one shared instance forwards every GlideOptions argument to
 * UtilsK.applyAvatarOptions.
 */
public final class BbsItemActionThree implements Function1 {
    public static final BbsItemActionThree INSTANCE = new BbsItemActionThree();

    private BbsItemActionThree() {
    }

    @Override
    public final Object invoke(Object obj) {
        // The avatar's options, as BbsListItem sets them.
        UtilsK.Companion.applyAvatarOptions((GlideOptions) obj);
        return null;
    }
}
