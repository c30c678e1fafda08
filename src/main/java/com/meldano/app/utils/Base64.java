package com.meldano.app.utils;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 without line breaks.
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data == null ? new byte[0] : data, android.util.Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode((text == null ? "" : text).getBytes(StandardCharsets.US_ASCII), android.util.Base64.DEFAULT);
    }
}
