package com.huawei.wisesecurity.kfs.util;

import com.huawei.wisesecurity.kfs.exception.CodecException;

/**
 * Bytes as hex text, two digits a byte: {0x0f, (byte) 0xa0} is "0fa0" ("0FA0" in upper case).
 */
public final class BinaryCodec {

    private static final char[] LOWER_DIGITS = "0123456789abcdef".toCharArray();
    private static final char[] UPPER_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String encode(byte[] data, boolean upperCase) {
        char[] digits = upperCase ? UPPER_DIGITS : LOWER_DIGITS;
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = digits[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = digits[data[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Takes either case. Null, an odd length or any character other than 0-9, a-f, A-F fails.
     */
    public static byte[] decode(String hex) throws CodecException {
        if (hex == null || hex.length() % 2 != 0) {
            throw new CodecException("Hex decode fail : length must be even");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = digit(hex.charAt(i * 2));
            int low = digit(hex.charAt(i * 2 + 1));
            if (high < 0 || low < 0) {
                throw new CodecException("Hex decode fail : not a hex digit");
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    // Character.digit would also take other scripts' digits, such as full-width ones.
    private static int digit(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }
}
