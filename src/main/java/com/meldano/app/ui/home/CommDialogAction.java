/*
 * Adapts a Kotlin no-argument function call to the binder: invoking it passes the held dialog to
 * the binder's onDialogAction and returns null.
 */
package com.meldano.app.ui.home;

import com.meldano.app.ui.pop.CommDialog;

import kotlin.jvm.functions.Function0;

public final class CommDialogAction implements Function0 {
    public final AcyBindPhone.PhoneBinder binder;
    public final CommDialog dialog;

    public CommDialogAction(AcyBindPhone.PhoneBinder binder, CommDialog dialog) {
        this.binder = binder;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        binder.onDialogAction(dialog);
        return null;
    }
}
