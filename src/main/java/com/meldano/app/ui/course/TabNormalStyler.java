/*
 * Singleton hook for unselected tab titles: invoke leaves its argument untouched and returns null.
 */
package com.meldano.app.ui.course;

import kotlin.jvm.functions.Function1;

public final class TabNormalStyler implements Function1 {

    public static final TabNormalStyler INSTANCE = new TabNormalStyler();

    private TabNormalStyler() {
    }

    @Override
    public final Object invoke(Object titleView) {
        return null;
    }
}
