/*
 * Adapts an AcyNearbyOrganization to Kotlin's Function0: each invoke calls refresh() on the held
 * organization and returns null.
 */
package com.meldano.app.ui.home;

import kotlin.jvm.functions.Function0;

public final class NearbyOrgRefreshAction implements Function0 {

    public final AcyNearbyOrganization organization;

    public NearbyOrgRefreshAction(AcyNearbyOrganization acyNearbyOrganization) {
        super();
        this.organization = acyNearbyOrganization;
    }

    @Override
    public final Object invoke() {
        this.organization.refresh();
        return null;
    }
}
