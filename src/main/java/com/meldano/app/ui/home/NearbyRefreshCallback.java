/*
 * No-argument Kotlin function that calls the held activity's refresh and returns null.
 */
package com.meldano.app.ui.home;

import kotlin.jvm.functions.Function0;

public final class NearbyRefreshCallback implements Function0 {
    public final AcyNearbyOrganization activity;

    public NearbyRefreshCallback(AcyNearbyOrganization activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        activity.refresh();
        return null;
    }
}
