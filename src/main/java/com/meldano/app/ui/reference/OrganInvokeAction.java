/*
 * Adapts a LayerOrgan to Kotlin's no-argument Function0, so invoking it calls refresh on the held
 * organ and returns null.
 */
package com.meldano.app.ui.reference;

import kotlin.jvm.functions.Function0;

public final class OrganInvokeAction
        implements Function0 {
    public final LayerOrgan layerOrgan;

    public OrganInvokeAction(LayerOrgan layerOrgan) {
        this.layerOrgan = layerOrgan;
    }

    @Override
    public Object invoke() {
        this.layerOrgan.refresh();
        return null;
    }
}
