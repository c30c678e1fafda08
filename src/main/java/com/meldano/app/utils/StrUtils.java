package com.meldano.app.utils;

import android.text.TextUtils;

/**
 * Text checks, and the search highlight.
 */
public class StrUtils {

    /**
     * Null, "" or only spaces.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    /**
     * HTML for Html.fromHtml with the first literal, case-sensitive match of keyword wrapped in a
     * blue font tag and every other character escaped. For example, keyword "ab" and text "abab"
     * give "<font color = '#2c81fe'>ab</font>ab". An empty text is returned unchanged.
     */
    public static String highlightHtml(String text, String keyword) {
        if (TextUtils.isEmpty(text))
            return text;
        int start = TextUtils.isEmpty(keyword) ? -1 : text.indexOf(keyword);
        if (start < 0)
            return TextUtils.htmlEncode(text);
        int end = start + keyword.length();
        return TextUtils.htmlEncode(text.substring(0, start)) + "<font color = '#2c81fe'>"
                + TextUtils.htmlEncode(text.substring(start, end)) + "</font>"
                + TextUtils.htmlEncode(text.substring(end));
    }
}
