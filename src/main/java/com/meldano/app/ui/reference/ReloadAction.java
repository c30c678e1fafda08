/*
 * Retry callback for LayerTeacher's error state. Invoking it reloads the owner's list with refresh
 * true and returns null.
 */
package com.meldano.app.ui.reference;

import kotlin.jvm.functions.Function0;

public final class ReloadAction implements Function0 {

    public final LayerTeacher owner;

    public ReloadAction(LayerTeacher owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        owner.reloadPage();
        return null;
    }
}
