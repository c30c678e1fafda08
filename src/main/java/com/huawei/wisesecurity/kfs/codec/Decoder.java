/*
 * Turns text back into bytes through four shared, stateless Decoder instances chosen by scheme:
 * standard Base64, URL-safe Base64, the BinaryCodec form and plain UTF-8. The two Base64 decoders
 * catch any exception and rethrow it as a CodecException carrying the cause's message. The binary
 * and UTF-8 decoders have no catch, so their own failures pass through unwrapped.
 */
package com.huawei.wisesecurity.kfs.codec;

import android.util.Base64;

import com.huawei.wisesecurity.kfs.util.BinaryCodec;
import com.huawei.wisesecurity.kfs.exception.CodecException;

import java.nio.charset.StandardCharsets;

public interface Decoder {

    byte[] decode(String in) throws CodecException;

    Decoder base64 = new Decoder() {
        @Override
        public byte[] decode(String in) throws CodecException {
            try {
                return Base64.decode(in, Base64.DEFAULT);
            } catch (Exception e) {
                throw new CodecException("Base64 decode fail : " + e.getMessage());
            }
        }
    };

    Decoder base64UrlSafe = new Decoder() {
        @Override
        public byte[] decode(String in) throws CodecException {
            try {
                return Base64.decode(in, Base64.URL_SAFE);
            } catch (Exception e) {
                throw new CodecException("Base64 decode fail : " + e.getMessage());
            }
        }
    };

    Decoder binary = new Decoder() {
        @Override
        public byte[] decode(String in) throws CodecException {
            return BinaryCodec.decode(in);
        }
    };

    Decoder utf8 = new Decoder() {
        @Override
        public byte[] decode(String in) throws CodecException {
            // A null input throws NullPointerException here, not CodecException.
            return in.getBytes(StandardCharsets.UTF_8);
        }
    };
}
