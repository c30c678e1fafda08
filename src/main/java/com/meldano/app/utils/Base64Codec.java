package com.meldano.app.utils;

/**
 * Base64 of the exam copies: the same encoding as Base64.
 */
public class Base64Codec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text);
    }
}
