/*
 * Passes date formatting on to CommonUtils.formatTime, with its defaults.
 */
package com.meldano.app.utils;

/**
 * Date text.
 */
public class DateUtils {

    public static String format(String pattern, long millis) {
        return CommonUtils.formatTime(pattern, millis);
    }
}
