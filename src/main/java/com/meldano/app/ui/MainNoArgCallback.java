/*
 * Kotlin no-argument function that calls ACMain.notificationPermission when invoked and returns
 * null.
 */
package com.meldano.app.ui;

import kotlin.jvm.functions.Function0;

final public class MainNoArgCallback implements Function0 {

    public final ACMain main;

    public MainNoArgCallback(ACMain main) {
        this.main = main;
    }

    @Override
    public final Object invoke() {
        main.notificationPermission();
        return null;
    }
}
