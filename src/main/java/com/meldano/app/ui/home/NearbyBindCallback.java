/*
 * Lets AcyNearbyOrganization act as a one-argument Kotlin function: invoke casts its argument to
 * MenuClickEvent, calls the activity's onMenuClick and returns null.
 */
package com.meldano.app.ui.home;

import com.meldano.widget.evvelio.MenuClickEvent;

import kotlin.jvm.functions.Function1;

public final class NearbyBindCallback implements Function1 {
    public final AcyNearbyOrganization activity;

    public NearbyBindCallback(AcyNearbyOrganization activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object event) {
        activity.onMenuClick((MenuClickEvent) event);
        return null;
    }
}
