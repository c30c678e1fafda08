package com.meldano.app.utils;

import com.evvelio.alibx.Logger2;

import java.util.Map;

/**
 * Usage events. No statistics service is used: each event is written to the log.
 */
public class AnalyticsUtil {

    public static void onEvent(String eventId) {
        Logger2.log("event " + eventId);
    }

    public static void event(String eventId) {
        onEvent(eventId);
    }

    public static void onEventWithParams(String eventId, Map<String, String> params) {
        Logger2.log("event " + eventId + " " + params);
    }

    public static void eventWithParams(String eventId, Map<String, String> params) {
        onEventWithParams(eventId, params);
    }

    /**
     * Marks a page whose automatic page events are switched off (disabled true) or on again.
     */
    public static void recordEventDisabled(String page, boolean disabled) {
        Logger2.log("page events " + page + (disabled ? " disabled" : " enabled"));
    }
}
