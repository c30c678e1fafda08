/*
 * Kotlin function singleton that casts its argument to SelectableTitleView and passes it to
 * AcyHZYX.TabTitleAdapter.onTitleSelected, returning null.
 */
package com.meldano.app.ui.more;

import com.meldano.widget.cus.SelectableTitleView;

import kotlin.jvm.functions.Function1;

public final class HzyxShowCallback implements Function1 {
    public static final HzyxShowCallback INSTANCE = new HzyxShowCallback();

    private HzyxShowCallback() {
    }

    @Override
    public final Object invoke(Object obj) {
        AcyHZYX.TabTitleAdapter.onTitleSelected((SelectableTitleView) obj);
        return null;
    }
}
