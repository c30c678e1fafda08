// Stand-in for the app's backend server (not served): its in-memory state, tables of JSON rows
// started from the seed files beside it, and the uploaded files.
package com.meldano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Shared tables (row keys; ids and codes are strings, dates "yyyy-MM-dd HH:mm:ss"; a row's owner is
 * "member_id" unless said otherwise):
 *   users     {id, type ("1" student, "1.9" brother/sister, "2" teacher, "3"/"4"/"5" organisation),
 *              name, avatar, mobile, gender, gender_code, school, specialty, direction, direction_code,
 *              district, district_code, city, city_code, lng, lat, description, introduction,
 *              is_mobile ("1" bound / "2" not), new ("1" first login), level, level_icon,
 *              member_is_vip, check_code, evaluate_number, evaluate_score, ...}
 *   sessions  {token, member_id}            sms_codes {mobile, code, number, create_date}
 *   services  {id, teacher_id, type, type_code, name, price, price_unit, sketch, description, ...}
 *   orders    {id, service_id, teacher_id, student_id, name, title, avatar, price, single_price,
 *              number, subscribe_number, price_unit, time, site, date, remark, state, state_code
 *              ("1" unpaid, "2" paid, "3" finished, "10" cancelled, "11" refund asked),
 *              create_date, create_date_format, evaluate_state, evaluate_id, evaluate_number,
 *              evaluate_average, is_teach, right_buttons[]} (answers add teacher{...}, student{...},
 *              the service as content{...} and explain{advantage, guarantee})
 *   attentions {id, member_id (follower), target_id (followed), create_date}
 *   blacks    {id, member_id, target_id}    whistleblowings {id, member_id, type, target_id, content}
 *   collections {id, member_id, type, target_id, create_date}
 *   evaluates {id, member_id (writer), type, target_id, teacher_id (the reviewed member),
 *              service_id, service_name, score (1-5), content, create_date}
 *   articles  {id, member_id, category, title, image, author, browse_number, content, create_date}
 *   app_init (one row: the start-up data, incl. lookup lists direction[], district[]{id,name,child[]},
 *              gender[], students_level[], whistleblowing[], documents[], remind_list[] ...;
 *              review_channels[]: channels answered xiaomir 1, no ads)
 *   ad_splash {id, name, title, image, url, type}   (the start-up answer's ad_init)
 *   auths {platform ("10" WeChat, "11" QQ), openid, member_id}   test_bookings {id, member_id, teacher_id}
 *   user_images {id, member_id, type, name, description, url, url_min, image, video, width, height}
 *   students  {id, user_id (organisation/teacher), school_id, category, year, name, image, title, ...}
 *   Read here but kept by other areas: bbs_subjects {id, member_id, title, content, ...},
 *   bbs_replies {id, subject_id, member_id, ...}, bbs_channels {id, name, icon, description,
 *   subject_number}, bbs_topics {id, name, describe, avatar, url}, courses {id, name, describe,
 *   image}, trips {id, member_id, ...}.
 * Files: seed tables may hold "{base}" in URLs (replaced by http://127.0.0.1:PORT/ in answers);
 * the seed key "files" holds [{name, base64}] served at {base}files/<name>.
 */
public class Store {

    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long lastId = 100000;

    /** The named table; created empty if unknown. Callers hold the store's lock (the server does). */
    public synchronized JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /**
     * Merges /com/meldano/backend/seed-<area>.json (an object: table name to array of rows) into the
     * tables. The table "files" holds {name, base64} rows and goes to the served files instead.
     */
    public synchronized void loadSeed(String area) {
        InputStream in = Store.class.getResourceAsStream("/com/meldano/backend/seed-" + area + ".json");
        if (in == null) return;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                if (e.getKey().equals("files")) {
                    for (JsonElement f : e.getValue().getAsJsonArray()) {
                        JsonObject o = f.getAsJsonObject();
                        files.put(o.get("name").getAsString(), Base64.getDecoder().decode(o.get("base64").getAsString()));
                    }
                } else {
                    table(e.getKey()).addAll(e.getValue().getAsJsonArray());
                }
            }
        } catch (IOException ex) {
            throw new IllegalStateException("seed " + area, ex);
        }
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    /** Keeps the bytes; returns the path "files/<unique name>" (append to Req.baseUrl()). */
    public synchronized String saveFile(String name, byte[] bytes) {
        String safe = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = nextId() + "_" + safe;
        files.put(stored, bytes);
        return "files/" + stored;
    }

    /** A saved or seeded file's bytes, or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** The first row whose idKey equals id (compared as text), or null. */
    public synchronized JsonObject findById(String table, String idKey, String id) {
        if (id == null) return null;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            JsonElement v = o.get(idKey);
            if (v != null && !v.isJsonNull() && v.isJsonPrimitive() && id.equals(v.getAsString())) return o;
        }
        return null;
    }

    /** Rows whose key equals value (compared as text), in table order. */
    public synchronized JsonArray where(String table, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (value != null && v != null && v.isJsonPrimitive() && value.equals(v.getAsString())) out.add(e);
        }
        return out;
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The user row of a signed-in token (table "sessions" {token, member_id} -> "users" by id). */
    public synchronized JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        JsonObject s = findById("sessions", "token", token);
        return s == null ? null : findById("users", "id", s.get("member_id").getAsString());
    }

    /** Rows of one 1-based page. */
    public static JsonArray page(JsonArray rows, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < rows.size() && i < from + size; i++) out.add(rows.get(i));
        return out;
    }

    /** The "page" object: first_index, previous_index, current_page, next_index (0 on the last), last_index (>= 1), total. */
    public static JsonObject pageInfo(int total, int page, int size) {
        int last = Math.max(1, (total + size - 1) / size);
        JsonObject p = new JsonObject();
        p.addProperty("first_index", 1);
        p.addProperty("previous_index", page > 1 ? page - 1 : 0);
        p.addProperty("current_page", page);
        p.addProperty("next_index", page < last ? page + 1 : 0);
        p.addProperty("last_index", last);
        p.addProperty("total", total);
        return p;
    }

    /** A row value as text; "" when absent or not a plain value. */
    public static String s(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    public static JsonObject idName(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    /** The non-empty, trimmed parts of a comma-separated value; none for null. */
    public static List<String> csv(String value) {
        List<String> out = new ArrayList<>();
        if (value == null) return out;
        for (String p : value.split(",")) {
            if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    /** A price as the app shows it: whole numbers without decimals, else two decimals. */
    public static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
    }
}
