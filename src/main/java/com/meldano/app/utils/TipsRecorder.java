package com.meldano.app.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the keys of the tips the user has acted on.
 */
public class TipsRecorder {

    private static final String KEY = "tips_recorded";

    public static void record(String key) {
        if (key == null) return;
        Set<String> keys = HawkUtils.get(KEY);
        Set<String> updated = keys == null ? new HashSet<>() : new HashSet<>(keys);
        updated.add(key);
        HawkUtils.put(KEY, updated);
    }
}
