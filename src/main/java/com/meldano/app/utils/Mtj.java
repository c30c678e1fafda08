package com.meldano.app.utils;

/**
 * The older name of the event reporter.
 */
public class Mtj {

    public static void event(String eventId) {
        AnalyticsUtil.onEvent(eventId);
    }
}
