/*
 * Kotlin function singleton that casts its argument to SelectableTitleView and passes it to
 * AcyHZYX.TabTitleAdapter.onTitleDeselected, returning null.
 */
package com.meldano.app.ui.more;

import com.meldano.widget.cus.SelectableTitleView;

import kotlin.jvm.functions.Function1;

public final class HzyxDismissCallback implements Function1 {
    public static final HzyxDismissCallback INSTANCE = new HzyxDismissCallback();

    private HzyxDismissCallback() {
    }

    @Override
    public final Object invoke(Object obj) {
        AcyHZYX.TabTitleAdapter.onTitleDeselected((SelectableTitleView) obj);
        return null;
    }
}
