/*
 * Kotlin function singleton that casts its argument to SelectableTitleView, passes it to
 * StoreTabAdapter.onTitleSelected, and then returns null.
 */
package com.meldano.app.ui.more;

import com.meldano.widget.cus.SelectableTitleView;

import kotlin.jvm.functions.Function1;

public final class StoreMainShowCallback implements Function1 {
    public static final StoreMainShowCallback INSTANCE = new StoreMainShowCallback();

    private StoreMainShowCallback() {
    }

    @Override
    public final Object invoke(Object obj) {
        StoreTabAdapter.onTitleSelected((SelectableTitleView) obj);
        return null;
    }
}
