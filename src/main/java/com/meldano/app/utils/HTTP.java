package com.meldano.app.utils;

/**
 * Small requests of the banners.
 */
public class HTTP {

    /**
     * Counts a click on the ad id of the given type.
     */
    public static void adClickUp(String id, String type, String url) {
        AppUpdateRequests.postAppStat(id, type, url);
    }
}
