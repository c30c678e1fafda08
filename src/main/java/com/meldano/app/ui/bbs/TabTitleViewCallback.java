/*
 * A single stateless shared instance that passes each call's argument, cast to
 * SelectableTitleView, to TabAdapter's static onTitleDeselected, and returns null.
 */
package com.meldano.app.ui.bbs;

import com.meldano.widget.cus.SelectableTitleView;

import kotlin.jvm.functions.Function1;

public final class TabTitleViewCallback implements Function1 {
    public static final TabTitleViewCallback INSTANCE = new TabTitleViewCallback();

    private TabTitleViewCallback() {
    }

    @Override
    public final Object invoke(Object obj) {
        TabAdapter.onTitleDeselected((SelectableTitleView) obj);
        return null;
    }
}
