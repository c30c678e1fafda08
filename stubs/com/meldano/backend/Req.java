// Stand-in for the app's backend server (not served): one decoded request envelope
// {os, version, channel, token, method, params} plus its uploaded parts.
package com.meldano.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Req {

    private final String method;
    private final JsonObject params;
    private final String token;
    private final Store store;
    private final Map<String, byte[]> files;
    private final String baseUrl;
    private String msg = "success";
    private String channel = "";

    public Req(String method, JsonObject params, String token, Store store, Map<String, byte[]> files, String baseUrl) {
        this.method = method;
        this.params = params == null ? new JsonObject() : params;
        this.token = token == null ? "" : token;
        this.store = store;
        this.files = files;
        this.baseUrl = baseUrl;
    }

    public String method() {
        return method;
    }

    /** The params object; empty when the app sent "" or nothing. */
    public JsonObject params() {
        return params;
    }

    public String token() {
        return token;
    }

    public Store store() {
        return store;
    }

    /** A param as text (numbers and booleans as their text), null when absent or JSON null. */
    public String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    public String str(String key, String def) {
        String s = str(key);
        return s == null ? def : s;
    }

    /** A number or numeric string; def when absent or not a number. */
    public int integer(String key, int def) {
        String s = str(key);
        if (s == null) return def;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** page_index (or page), 1-based. */
    public int page() {
        int p = integer("page_index", integer("page", 1));
        return p < 1 ? 1 : p;
    }

    /** page_size, 10 when absent. */
    public int pageSize() {
        int s = integer("page_size", 10);
        return s < 1 ? 10 : s;
    }

    /** The signed-in user's row; ApiException(NOT_LOGGED_IN) when the token is unknown. */
    public JsonObject user() {
        JsonObject u = optUser();
        if (u == null) throw new ApiException(ApiException.NOT_LOGGED_IN, "请先登录");
        return u;
    }

    /** The signed-in user's row, or null. */
    public JsonObject optUser() {
        return store.userByToken(token);
    }

    /** Multipart parts and extra form fields besides "request" (field name to bytes). */
    public Map<String, byte[]> files() {
        return files;
    }

    /** e.g. http://127.0.0.1:PORT/ ; baseUrl() + store().saveFile(..) is a file's URL. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The app's distribution channel from the envelope ("" when absent). */
    public String channel() {
        return channel;
    }

    void channel(String channel) {
        this.channel = channel == null ? "" : channel;
    }

    /** Sets the msg of a successful answer (default "success"). */
    public void msg(String msg) {
        this.msg = msg;
    }

    String msgText() {
        return msg;
    }
}
