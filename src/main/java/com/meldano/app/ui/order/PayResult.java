/*
 * Parses the raw string once, in the constructor. parse() clears all three fields, splits the
 * string on ";" and gives each part to valueOf by its leading key. "resultStatus" is tested before
 * "result" because it also starts with "result"; in the other order a status part would be read as
 * the result. Keys the chain does not test are skipped.
 */
package com.meldano.app.ui.order;

import android.text.TextUtils;

/**
 * Alipay result string, "resultStatus={9000};result={...};memo={...}": "9000" is paid, "8000" is
 * still being confirmed, anything else (or no status) is not paid.
 */
public class PayResult {
    private final String raw;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String raw) {
        this.raw = raw;
        parse();
    }

    public void parse() {
        resultStatus = null;
        result = null;
        memo = null;
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        for (String part : raw.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        // A part without "key={", or whose last "}" comes before the value, gives null. For
        // example, "resultStatus={9000}" has a prefix of 14 chars and its last "}" at 18, so
        // substring(14, 18) gives "9000"; "memo={}" gives "".
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Fields that were never found print as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
