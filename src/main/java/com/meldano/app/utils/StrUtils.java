package com.meldano.app.utils;

/**
 * Text checks.
 */
public class StrUtils {

    /**
     * Null, "" or only spaces.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
