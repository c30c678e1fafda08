// Stand-in for the app's backend server (not served): the encoding of question payloads that the app
// reads back with CipherUtils.decrypt/decode(key, content). Each answer gets its own key, 16 letters
// and digits sent as data.key; data.content is the standard Base64 (no line breaks) of the UTF-8
// JSON text encrypted with AES/ECB/PKCS5Padding under the key's UTF-8 bytes.
package com.meldano.backend;

import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

public final class PayloadCodec {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private PayloadCodec() {
    }

    /**
     * Adds "key" and the encrypted "content" of payload to data. The server fills in "{base}" only in
     * the plain answer text, so it is replaced here, before encrypting, by baseUrl (Req.baseUrl()).
     */
    public static void put(JsonObject data, JsonObject payload, String baseUrl) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) key.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        String text = payload.toString();
        if (baseUrl != null) text = text.replace(BackendServer.BASE_PLACEHOLDER, baseUrl);
        data.addProperty("key", key.toString());
        data.addProperty("content", encrypt(key.toString(), text));
    }

    /** As above, for a payload without "{base}" links. */
    public static void put(JsonObject data, JsonObject payload) {
        put(data, payload, null);
    }

    static String encrypt(String key, String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
