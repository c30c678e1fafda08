/*
 * Two-argument Kotlin function that casts both arguments to Double and passes them to the
 * activity's onLocationResult in the order received, then returns null.
 */
package com.meldano.app.ui.home;

import kotlin.jvm.functions.Function2;

public final class NearbyLocationCallback implements Function2 {
    public final AcyNearbyOrganization activity;

    public NearbyLocationCallback(AcyNearbyOrganization activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object lng, Object lat) {
        activity.onLocationResult((Double) lng, (Double) lat);
        return null;
    }
}
