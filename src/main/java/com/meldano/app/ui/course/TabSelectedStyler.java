/*
 * Singleton hook for selected tab titles: invoke leaves its argument untouched and always returns
 * null.
 */
package com.meldano.app.ui.course;

import kotlin.jvm.functions.Function1;

public final class TabSelectedStyler implements Function1 {

    public static final TabSelectedStyler INSTANCE = new TabSelectedStyler();

    private TabSelectedStyler() {
    }

    @Override
    public final Object invoke(Object titleView) {
        return null;
    }
}
