/*
 * Kotlin function singleton that casts its argument to SelectableTitleView, passes it to
 * StoreTabAdapter.onTitleDeselected, and then returns null.
 */
package com.meldano.app.ui.more;

import com.meldano.widget.cus.SelectableTitleView;

import kotlin.jvm.functions.Function1;

public final class StoreMainDismissCallback implements Function1 {
    public static final StoreMainDismissCallback INSTANCE = new StoreMainDismissCallback();

    private StoreMainDismissCallback() {
    }

    @Override
    public final Object invoke(Object obj) {
        StoreTabAdapter.onTitleDeselected((SelectableTitleView) obj);
        return null;
    }
}
