/*
 * Lets FGLayerOrganization act as a one-argument Kotlin function: invoke casts its argument to
 * MenuClickEvent, calls the fragment's onMenuClick and returns null.
 */
package com.meldano.app.ui.home;

import com.meldano.widget.evvelio.MenuClickEvent;

import kotlin.jvm.functions.Function1;

public final class LayerBindCallback implements Function1 {
    public final FGLayerOrganization fragment;

    public LayerBindCallback(FGLayerOrganization fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object event) {
        fragment.onMenuClick((MenuClickEvent) event);
        return null;
    }
}
