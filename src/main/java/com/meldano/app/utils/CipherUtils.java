package com.meldano.app.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encodings of protected content. Question and paper payloads arrive as data.key (16 letters
 * and digits) and data.content: the standard Base64 of the UTF-8 JSON text encrypted with
 * AES/ECB/PKCS5Padding under the key's UTF-8 bytes. decrypt / decode undo that; encrypt does it
 * (without the Base64 step) for the exam copies kept on the device.
 */
public class CipherUtils {

    private static final String AES = "AES/ECB/PKCS5Padding";

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher c = Cipher.getInstance(AES);
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return c;
    }

    /**
     * The text of a Base64 content encrypted under key, or "" when it does not decrypt.
     */
    public static String decrypt(String key, String content) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) return "";
        try {
            return decrypt(key, Base64.decode(content));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The text of the encrypted bytes, or "" when they do not decrypt.
     */
    public static String decrypt(String key, byte[] data) {
        if (TextUtils.isEmpty(key) || data == null) return "";
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decode(String key, String content) {
        return decrypt(key, content);
    }

    /**
     * The UTF-8 text encrypted under key, or null when the key is not a valid AES key.
     */
    public static byte[] encrypt(String key, String text) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key).doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * MD5 of the text as 32 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A file name for the text: its hash.
     */
    public static String encode(String text) {
        return hash(text);
    }

    /**
     * The play address of a chapter: course_play sends it as v, encrypted as above under the first
     * 16 hex digits of hash(chapter id); "" when v is empty or does not decrypt.
     */
    public static String getVideoUrl(String id, String v) {
        return decrypt(hash(id).substring(0, 16), v);
    }
}
