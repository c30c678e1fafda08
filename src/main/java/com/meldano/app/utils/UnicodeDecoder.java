/*
 * Replaces each backslash-u escape that has exactly four hex digits with the character those
 * digits name, copying the text between escapes unchanged. For example, the escape for 0041 placed
 * between a and b yields aAb, while a backslash-u followed by only two hex digits stays as
 * written.
 */
package com.meldano.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeDecoder {

    /**
     * input must be non-null, since it goes straight to Pattern.matcher.
     */
    public static String decodeUnicodeEscapes(String input) {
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

            // The code unit itself, surrogates and byte-order marks included
            int codeUnit = Integer.valueOf(hexValue, 16);
            buffer.append((char) codeUnit);
            start = matcher.end();
        }

        int inputLength = input.length();
        if (inputLength > start) {
            buffer.append(input.substring(start, inputLength));
        }

        return buffer.toString();
    }
}
