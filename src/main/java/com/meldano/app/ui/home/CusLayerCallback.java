/*
 * Passes each SelectableTitleView given to invoke to the static ItemBinder.setupTitleView; the
 * private constructor leaves the instance built at class load as the only one.
 */
package com.meldano.app.ui.home;

import com.meldano.widget.cus.SelectableTitleView;

import kotlin.jvm.functions.Function1;

public final class CusLayerCallback implements Function1 {
    public static final CusLayerCallback instance;

    static {
        instance = new CusLayerCallback();
    }

    private CusLayerCallback() {
    }

    @Override
    public final Object invoke(Object p1) {
        FGLayerOrganization.ItemBinder.setupTitleView((SelectableTitleView) p1);
        return null;
    }
}
