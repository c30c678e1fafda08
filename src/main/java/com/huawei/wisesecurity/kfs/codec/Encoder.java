/*
 * Turns bytes into text through four shared, stateless Encoder instances that mirror Decoder:
 * standard and URL-safe Base64, the BinaryCodec form and UTF-8. Only the binary encoder checks for
 * null, and it returns null.
 */
package com.huawei.wisesecurity.kfs.codec;

import android.util.Base64;

import com.huawei.wisesecurity.kfs.util.BinaryCodec;
import com.huawei.wisesecurity.kfs.exception.CodecException;

import java.nio.charset.StandardCharsets;

public interface Encoder {

    String encode(byte[] binary) throws CodecException;

    Encoder base64 = new Encoder() {
        @Override
        public String encode(byte[] binary) throws CodecException {
            // NO_WRAP keeps the whole output on one line; without it Android inserts line breaks
            // into long output.
            return Base64.encodeToString(binary, Base64.NO_WRAP);
        }
    };

    Encoder base64UrlSafe = new Encoder() {
        @Override
        public String encode(byte[] binary) throws CodecException {
            // URL_SAFE uses '-' and '_' in place of '+' and '/', and padding is still kept.
            return Base64.encodeToString(binary, Base64.NO_WRAP | Base64.URL_SAFE);
        }
    };

    Encoder binary = new Encoder() {
        @Override
        public String encode(byte[] binary) throws CodecException {
            if (binary == null) {
                return null;
            }
            return BinaryCodec.encode(binary, false);
        }
    };

    Encoder utf8 = new Encoder() {
        @Override
        public String encode(byte[] binary) throws CodecException {
            return new String(binary, StandardCharsets.UTF_8);
        }
    };
}
