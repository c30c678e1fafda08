/*
 * Kotlin one-argument function that passes its argument, cast to StateBuilder, to ACMain.tabIcon
 * together with the tab index fixed at construction, and returns null.
 */
package com.meldano.app.ui;

import com.meldano.widget.ktx.StateBuilder;

import kotlin.jvm.functions.Function1;

final public class MainIndexedCallback implements Function1 {

    public final ACMain main;
    public final int index;

    public MainIndexedCallback(ACMain main, int index) {
        this.main = main;
        this.index = index;
    }

    @Override
    public final Object invoke(Object builder) {
        main.tabIcon(index, (StateBuilder) builder);
        return null;
    }
}
