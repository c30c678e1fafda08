package com.meldano.app.utils;

/**
 * Share statistics.
 */
public class StatUtils {

    /**
     * The share with this id was sent.
     */
    public static void reportShareResult(String id) {
        AnalyticsUtil.onEvent("share_result " + id);
    }
}
