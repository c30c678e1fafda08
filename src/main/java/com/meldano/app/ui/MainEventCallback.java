/*
 * Kotlin one-argument function that casts its argument to StateBuilder, passes it to
 * ACMain.tabColor and returns null.
 */
package com.meldano.app.ui;

import com.meldano.widget.ktx.StateBuilder;

import kotlin.jvm.functions.Function1;

final public class MainEventCallback implements Function1 {

    public final ACMain main;

    public MainEventCallback(ACMain main) {
        this.main = main;
    }

    @Override
    public final Object invoke(Object builder) {
        main.tabColor((StateBuilder) builder);
        return null;
    }
}
