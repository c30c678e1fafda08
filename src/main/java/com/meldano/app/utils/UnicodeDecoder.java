package com.meldano.app.utils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeDecoder {

    /**
     * Replaces each backslash-u escape with four hex digits by its UTF-16 code unit and copies all
     * other text unchanged. Null input throws.
     */
    public static String decodeUnicodeEscapes(String input) {
        Charset utf16Charset = Charset.forName("UTF-16");
        Pattern pattern = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
        Matcher matcher = pattern.matcher(input);

        int start = 0;
        StringBuffer buffer = new StringBuffer();

        while (matcher.find(start)) {
            int unicodeStart = matcher.start();

            if (unicodeStart > start) {
                buffer.append(input.substring(start, unicodeStart));
            }

            String hexValue = matcher.group(1);

            // Big-endian bytes of the code unit, padded with two zero bytes
            int codeUnit = Integer.valueOf(hexValue, 16);
            byte[] bytes = new byte[] {
                    (byte) ((codeUnit >> 8) & 0xFF),
                    (byte) (codeUnit & 0xFF),
                    0,
                    0
            };

            // Decode as UTF-16; the padding decodes to a second char, so only the first is kept
            CharBuffer charBuffer = utf16Charset.decode(ByteBuffer.wrap(bytes));
            buffer.append(charBuffer.get(0));
            start = matcher.end();
        }

        int inputLength = input.length();
        if (inputLength > start) {
            buffer.append(input.substring(start, inputLength));
        }

        return buffer.toString();
    }
}
