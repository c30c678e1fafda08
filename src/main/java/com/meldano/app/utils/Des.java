package com.meldano.app.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC (PKCS5 padding) for the exam data kept on the device: the key is the first 8 bytes of the
 * key text (zero-padded), and the same 8 bytes are the IV.
 */
public class Des {

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = Arrays.copyOf((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 8);
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
        return c;
    }

    /**
     * The encrypted UTF-8 bytes of data, or null when encryption fails.
     */
    public static byte[] encodeCBC(String key, String data) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key).doFinal((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text of encodeCBC's bytes, or "" when they do not decrypt.
     */
    public static String decodeCBC(String key, byte[] data) {
        if (data == null) return "";
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The play address of a course chapter: v as course_play sends it (CipherUtils.getVideoUrl).
     */
    public static String decodeForPapaer(String id, String v) {
        return CipherUtils.getVideoUrl(id, v);
    }
}
