// Stand-in for the app's backend server (not served): start-up call, sign-in with SMS codes and
// WeChat/QQ codes, phone binding and account merge, profile editing, the "me" menu and account
// security. State lives in the Store tables users, sessions, sms_codes and auths; the start-up
// answer reads app_init and ad_splash.
package com.meldano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import static com.meldano.backend.Store.s;
import static com.meldano.backend.Store.idName;
import static com.meldano.backend.Store.csv;

public final class AccountHandlers {

    /**
     * Drives the four-digit SMS codes in code() and the IM nonce in userJson.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Profile keys sent in the user JSON's "info" (User.saveData). */
    private static final String[] INFO_KEYS = {"avatar", "state", "state_code", "description", "name", "school",
            "gender", "gender_code", "member_position", "member_position_format", "direction", "direction_code",
            "district", "district_code", "city", "city_code", "culture_points", "teacher_qualified", "teacher_state",
            "target_school", "recommend_name", "introduction", "students_level", "students_level_code", "score",
            "specialty", "check", "check_code", "is_train", "is_train_code", "is_mobile", "teacher_introduction",
            "teacher_talk", "teacher_score", "teacher_result", "teacher_experience", "service_number",
            "identity_auth", "education_auth", "specialty_auth", "new"};

    private AccountHandlers() {
    }

    /**
     * Seeds the account data before any handler is mapped, then maps each action name to a method.
     * Handlers return the answer's data or null, set a success message with r.msg, and fail by
     * throwing ApiException with a 400xx code and a message. "info" returns the caller's user JSON
     * with the request's own token.
     */
    public static void register(Api api, Store store) {
        store.loadSeed("account");
        api.on("init", AccountHandlers::init);
        api.on("stats", AccountHandlers::stats);
        api.on("ad_record", AccountHandlers::adRecord);
        api.on("info", r -> userJson(r.store(), r.user(), r.token()));
        api.on("code", AccountHandlers::code);
        api.on("login", AccountHandlers::login);
        api.on("mobile", AccountHandlers::mobile);
        api.on("member_merge", AccountHandlers::memberMerge);
        api.on("user_change_mobile", AccountHandlers::changeMobile);
        api.on("info_update", AccountHandlers::infoUpdate);
        api.on("recommend_update", AccountHandlers::recommendUpdate);
        api.on("member_question", AccountHandlers::memberQuestion);
        api.on("member_question_update", AccountHandlers::memberQuestionUpdate);
        api.on("push_token", AccountHandlers::pushToken);
        api.on("debug", AccountHandlers::debug);
        api.on("user_my", AccountHandlers::userMy);
        api.on("user_security", AccountHandlers::userSecurity);
        api.on("user_auth_bind", AccountHandlers::authBind);
        api.on("user_auth_unbind", AccountHandlers::authUnbind);
        api.on("user_cancel", AccountHandlers::cancel);
        api.on("user_brother", AccountHandlers::brother);
        api.on("user_brother_update", AccountHandlers::brotherUpdate);
    }

    // ---- start-up, stats ----

    /**
     * The start-up data: the stored "app_init" row, with the signed-in user's location; xiaomir 1
     * (no ads) for a channel under store review ("review_channels"), else 0 with the splash ad
     * ("ad_init"): the first of "ad_splash" the user has not closed for good (ad_record type 10).
     */
    private static Object init(Req r) {
        // Works on a deep copy because the next steps remove review_channels and add xiaomir,
        // location and ad_init. Changing the stored row instead would alter every later start-up
        // answer.
        JsonObject init = r.store().table("app_init").get(0).getAsJsonObject().deepCopy();
        JsonElement review = init.remove("review_channels");
        // JsonArray.contains compares elements by equals, so the channel must be stored as the
        // same string. For example, review_channels ["store_a"] with channel "store_a" gives
        // xiaomir 1 and no ad.
        boolean inReview = review != null && review.getAsJsonArray().contains(new JsonPrimitive(r.channel()));
        init.addProperty("xiaomir", inReview ? 1 : 0);
        JsonObject u = r.optUser();
        // A location is sent only when the user has a province code. The city is added inside it
        // only when city_code is also set.
        if (u != null && !s(u, "district_code").isEmpty()) {
            JsonObject location = new JsonObject();
            location.add("province", idName(s(u, "district_code"), s(u, "district")));
            if (!s(u, "city_code").isEmpty()) location.add("city", idName(s(u, "city_code"), s(u, "city")));
            init.add("location", location);
        }
        // Signed-out callers get an empty id, so no record can match and they see the first splash
        // ad.
        String me = u == null ? "" : s(u, "id");
        // The labelled loop skips an ad when this user has a type "10" record for it, and breaks
        // at the first ad that is not skipped. For example, with ads A and B where A was closed
        // for good, ad_init is B. During review it walks an empty array, so ad_init is left out.
        outer:
        for (JsonElement e : inReview ? new JsonArray() : r.store().table("ad_splash")) {
            JsonObject ad = e.getAsJsonObject();
            for (JsonElement rec : r.store().where("ad_records", "ad_id", s(ad, "id"))) {
                if (!me.isEmpty() && s(rec.getAsJsonObject(), "member_id").equals(me) && s(rec.getAsJsonObject(), "type").equals("10")) continue outer;
            }
            init.add("ad_init", ad.deepCopy());
            break;
        }
        return init;
    }

    private static Object stats(Req r) {
        JsonObject row = new JsonObject();
        // Ids come from the store's counter and are written as strings. member_id stays empty for
        // signed-out callers.
        row.addProperty("id", String.valueOf(r.store().nextId()));
        row.addProperty("target_id", r.str("id", ""));
        row.addProperty("type", r.str("type", ""));
        row.addProperty("url", r.str("url", ""));
        row.addProperty("member_id", memberId(r));
        row.addProperty("create_date", Store.now());
        r.store().table("stats").add(row);
        return null;
    }

    private static Object adRecord(Req r) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(r.store().nextId()));
        row.addProperty("ad_id", r.str("id", ""));
        row.addProperty("type", r.str("type", ""));
        row.addProperty("member_id", memberId(r));
        row.addProperty("create_date", Store.now());
        r.store().table("ad_records").add(row);
        // Type "10" is the "never show again" record that init() reads to skip that splash ad.
        if ("10".equals(r.str("type"))) r.msg("不再显示该广告");
        return null;
    }

    // ---- sign-in ----

    private static Object code(Req r) {
        String mobile = r.str("mobile", "").trim();
        // Accepts exactly 11 digits starting with 1, after trimming. "13812345678" passes, while
        // "+8613812345678" or a 10-digit number gets 40002.
        if (!mobile.matches("1\\d{10}")) throw new ApiException(40002, "请输入正确的手机号");
        // Zero-pads to four digits, so 42 becomes "0042". Codes range from 0000 to 9999.
        String code = String.format("%04d", RANDOM.nextInt(10000));
        // Keeps one row per phone. A new request overwrites the code, so only the most recent code
        // sent can pass checkCode.
        JsonObject row = r.store().findById("sms_codes", "mobile", mobile);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("mobile", mobile);
            r.store().table("sms_codes").add(row);
        }
        row.addProperty("code", code);
        row.addProperty("number", r.str("number", "1"));
        row.addProperty("create_date", Store.now());
        // Masks the middle four digits: 13812345678 shows as 138****5678. substring(7) takes the
        // last four of the 11 digits.
        r.msg("验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7));
        return null;
    }

    /** Checks and uses up the code last sent to mobile. */
    private static void checkCode(Req r, String mobile, String code) {
        // Repeats the format check because login, mobile and changeMobile reach this method
        // without calling code() first.
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiException(40002, "请输入正确的手机号");
        JsonObject row = r.store().findById("sms_codes", "mobile", mobile);
        // A missing row, a missing code or a different code all give the same 40003, and the row
        // stays, so the user can try again.
        if (row == null || code == null || !code.equals(s(row, "code"))) throw new ApiException(40003, "验证码错误");
        // Removing the row after a match makes each code single-use.
        r.store().table("sms_codes").remove(row);
    }

    /**
     * An empty platform means SMS sign-in by phone and code. Platforms "10" and "11" take the code
     * parameter itself as the openid, and look it up in auths to find the user. A first sign-in
     * creates the user: phone sign-ins get is_mobile "1", third-party sign-ins get "2" and a new
     * auth row.
     */
    private static Object login(Req r) {
        Store st = r.store();
        String platform = r.str("platform", "");
        JsonObject user;
        if (platform.isEmpty()) {
            String mobile = r.str("mobile", "").trim();
            checkCode(r, mobile, r.str("code", "").trim());
            user = st.findById("users", "mobile", mobile);
            if (user == null) {
                user = newUser(st);
                user.addProperty("mobile", mobile);
                user.addProperty("is_mobile", "1");
            }
        } else {
            if (!platform.equals("10") && !platform.equals("11")) throw new ApiException(40004, "不支持的登录方式");
            // The value is used as given. Nothing here exchanges it with the platform.
            String openid = r.str("code", "");
            if (openid.isEmpty()) throw new ApiException(40004, "授权失败");
            JsonObject auth = findAuth(st, platform, openid);
            user = auth == null ? null : st.findById("users", "id", s(auth, "member_id"));
            if (user == null) {
                user = newUser(st);
                user.addProperty("is_mobile", "2");
                addAuth(st, platform, openid, s(user, "id"));
            }
        }
        user.addProperty("device", r.str("device", ""));
        user.addProperty("terminal", r.str("terminal", ""));
        // The token is 32 hex characters: a random UUID without its dashes. Each sign-in adds a
        // new session row and leaves the older sessions in place.
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("member_id", s(user, "id"));
        st.table("sessions").add(session);
        r.msg("登录成功");
        return userJson(st, user, token);
    }

    /** Binds a phone to the signed-in account (after a WeChat/QQ sign-in). 40008: the phone has its own account. */
    private static Object mobile(Req r) {
        // The SMS code is used up by checkCode before the owner check. So when 40008 is thrown,
        // member_merge finishes the bind without asking for a code again.
        JsonObject user = r.user();
        String mobile = r.str("mobile", "").trim();
        checkCode(r, mobile, r.str("code", "").trim());
        JsonObject owner = r.store().findById("users", "mobile", mobile);
        // This compares references, so it relies on the store handing out the same row objects.
        // Binding the phone the caller already has is not treated as a conflict.
        if (owner != null && owner != user) {
            JsonObject pending = new JsonObject();
            pending.addProperty("kind", "mobile");
            pending.addProperty("mobile", mobile);
            // The offer is kept on the caller's own user row, which userJson does not send, until
            // member_merge reads it.
            user.add("pending_merge", pending);
            throw new ApiException(40008, "该手机号已注册账号，确认后两个账号将合并为一个");
        }
        user.addProperty("mobile", mobile);
        user.addProperty("is_mobile", "1");
        r.msg("绑定成功");
        return userJson(r.store(), user, r.token());
    }

    /** Completes the merge that the last 40008 answer offered. */
    private static Object memberMerge(Req r) {
        Store st = r.store();
        JsonObject user = r.user();
        // The offer is removed before it is checked, so each 40008 answer allows one merge
        // attempt. A merge that fails at 40009 also clears it.
        JsonElement p = user.remove("pending_merge");
        if (p == null || !p.isJsonObject()) throw new ApiException(40009, "没有需要合并的账号");
        JsonObject pending = p.getAsJsonObject();
        if ("mobile".equals(s(pending, "kind"))) {
            // This account goes into the one that owns the phone; its sign-ins now open that one.
            JsonObject target = st.findById("users", "mobile", s(pending, "mobile"));
            // The phone owner may have been removed since the offer was made, for example by
            // user_cancel.
            if (target == null) throw new ApiException(40009, "没有需要合并的账号");
            String from = s(user, "id");
            String to = s(target, "id");
            // Only the caller's auth and session rows move to the phone owner. The caller's
            // profile fields go with the user row removed next. The current token now opens the
            // target account, which is why the answer is built from target.
            for (JsonElement e : st.where("auths", "member_id", from)) e.getAsJsonObject().addProperty("member_id", to);
            for (JsonElement e : st.where("sessions", "member_id", from)) e.getAsJsonObject().addProperty("member_id", to);
            st.table("users").remove(user);
            r.msg("账号合并成功");
            return userJson(st, target, r.token());
        }
        // An auth bound to another account moves to this one.
        JsonObject auth = findAuth(st, s(pending, "platform"), s(pending, "openid"));
        // A missing auth still succeeds and returns the caller unchanged.
        if (auth != null) {
            String other = s(auth, "member_id");
            auth.addProperty("member_id", s(user, "id"));
            JsonObject otherUser = st.findById("users", "id", other);
            // The old owner is deleted only when the move left it with no phone and no auth rows,
            // because it could not sign in any more. Its sessions go with it. An account that
            // still has a phone or another auth keeps existing.
            if (otherUser != null && s(otherUser, "mobile").isEmpty() && st.where("auths", "member_id", other).size() == 0) {
                st.table("users").remove(otherUser);
                for (JsonElement e : st.where("sessions", "member_id", other)) st.table("sessions").remove(e);
            }
        }
        r.msg("账号合并成功");
        return userJson(st, user, r.token());
    }

    /**
     * Unlike mobile(), a phone owned by another account is simply refused with 40008. No merge is
     * offered.
     */
    private static Object changeMobile(Req r) {
        JsonObject user = r.user();
        String mobile = r.str("mobile", "").trim();
        checkCode(r, mobile, r.str("code", "").trim());
        JsonObject owner = r.store().findById("users", "mobile", mobile);
        if (owner != null && owner != user) throw new ApiException(40008, "该手机号已被其他账号使用");
        user.addProperty("mobile", mobile);
        user.addProperty("is_mobile", "1");
        r.msg("手机号修改成功");
        return null;
    }

    // ---- profile ----

    private static Object infoUpdate(Req r) {
        Store st = r.store();
        JsonObject user = r.user();
        JsonObject init = st.table("app_init").get(0).getAsJsonObject();
        // These checks apply only to keys that are present. Omitting name skips the check, but
        // sending a blank name gives 40010.
        if (r.params().has("name") && r.str("name", "").trim().isEmpty()) throw new ApiException(40010, "请填写昵称");
        if (r.params().has("is_recommend") && r.str("gender", "").isEmpty()) throw new ApiException(40011, "请选择性别");
        // Copies each text field that the request contains, trimmed. This includes "type", so this
        // call can change the account's type.
        for (String key : new String[]{"name", "school", "target_school", "culture_points", "specialty",
                "description", "recommend_name", "member_position", "type"}) {
            String v = r.str(key);
            if (v != null) user.addProperty(key, v.trim());
        }
        // The display form is copied from the raw value, without trimming.
        if (r.str("member_position") != null) user.addProperty("member_position_format", r.str("member_position"));
        // Each coded field is matched against its list in app_init. The "state" field is matched
        // against the teacher_state list.
        setCoded(user, "gender", r.str("gender"), init.getAsJsonArray("gender"));
        setCoded(user, "state", r.str("state"), init.getAsJsonArray("teacher_state"));
        setCoded(user, "direction", r.str("direction"), init.getAsJsonArray("direction"));
        setCoded(user, "students_level", r.str("students_level"), init.getAsJsonArray("students_level"));
        String district = r.str("district");
        if (district != null && !district.isEmpty()) {
            // district holds "provinceId[,cityId]", for example "11,1101". An unknown province
            // keeps its id as the name. The city is searched only in the matched province's
            // "child" list. A lone province id clears city_code and city to "".
            String[] ids = district.split(",");
            JsonObject prov = lookup(init.getAsJsonArray("district"), ids[0]);
            user.addProperty("district_code", ids[0]);
            user.addProperty("district", prov == null ? ids[0] : s(prov, "name"));
            JsonObject city = ids.length > 1 && prov != null && prov.has("child") ? lookup(prov.getAsJsonArray("child"), ids[1]) : null;
            // city_code takes the second id even when that city is not found, and then city is
            // left "".
            user.addProperty("city_code", ids.length > 1 ? ids[1] : "");
            user.addProperty("city", city == null ? "" : s(city, "name"));
        }
        byte[] avatar = r.files().get("avatar");
        if (avatar != null && avatar.length > 0) {
            // The file name is fixed per user, so a new avatar replaces the file saved before it.
            // The stored URL is baseUrl followed by whatever saveFile returns.
            user.addProperty("avatar", r.baseUrl() + st.saveFile("avatar_" + s(user, "id") + ".jpg", imageBytes(avatar)));
        }
        // newUser sets "new" to "1". Any successful profile save clears it to "0".
        user.addProperty("new", "0");
        r.msg("保存成功");
        JsonObject out = userJson(st, user, r.token());
        // The follow suggestions are attached only when is_recommend is exactly "1".
        if ("1".equals(r.str("is_recommend"))) out.add("recommends", recommends(st, user));
        return out;
    }

    /** The avatar part holds Base64 text (HttpUtils.postWithFile) or the raw image bytes (legacy form). */
    private static byte[] imageBytes(byte[] part) {
        // ISO-8859-1 maps each byte to one char, so binary bytes survive and can be tested as
        // text.
        String text = new String(part, StandardCharsets.ISO_8859_1).trim();
        // A raw image nearly always has bytes outside the Base64 alphabet, so it fails this test
        // and is returned unchanged.
        if (text.matches("[A-Za-z0-9+/=\\r\\n]+")) {
            try {
                // The MIME decoder skips the line breaks the pattern allows. Text that still fails
                // to decode falls back to the raw bytes.
                return Base64.getMimeDecoder().decode(text);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return part;
    }

    /** Forum channels and teachers of the user's direction to follow after the first profile. */
    private static JsonArray recommends(Store st, JsonObject user) {
        // Every forum channel is suggested. Members come only from type "2" rows.
        JsonArray out = new JsonArray();
        JsonArray channels = new JsonArray();
        for (JsonElement e : st.table("bbs_channels")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", s(c, "id"));
            item.addProperty("name", s(c, "name"));
            item.addProperty("icon", s(c, "icon"));
            item.addProperty("description", s(c, "description"));
            item.addProperty("subject_number", s(c, "subject_number"));
            item.addProperty("url", "meldano://bbs/subject?channel_id=" + s(c, "id"));
            channels.add(item);
        }
        JsonArray members = new JsonArray();
        String dir = s(user, "direction_code");
        for (JsonElement e : st.where("users", "type", "2")) {
            JsonObject t = e.getAsJsonObject();
            // A user with no direction_code gets every type "2" member. Otherwise only members
            // with the same direction_code are listed.
            if (!dir.isEmpty() && !dir.equals(s(t, "direction_code"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", s(t, "id"));
            item.addProperty("name", s(t, "name"));
            item.addProperty("avatar", s(t, "avatar"));
            item.addProperty("type", s(t, "type"));
            item.addProperty("gender", s(t, "gender"));
            item.addProperty("subtitle", s(t, "school"));
            item.addProperty("description", s(t, "description"));
            item.addProperty("url", "meldano://member?id=" + s(t, "id"));
            members.add(item);
        }
        out.add(section("推荐频道", "channel", channels));
        out.add(section("推荐老师", "member", members));
        return out;
    }

    private static JsonObject section(String title, String key, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("key", key);
        o.add("items", items);
        return o;
    }

    private static Object recommendUpdate(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        // Channel follows are collection rows with type "4". An id the user already follows is
        // skipped, so repeated or duplicate ids add nothing.
        for (String id : csv(r.str("channel"))) {
            if (findRow(st, "collections", me, "target_id", id, "4") != null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(st.nextId()));
            row.addProperty("member_id", me);
            row.addProperty("type", "4");
            row.addProperty("target_id", id);
            row.addProperty("create_date", Store.now());
            st.table("collections").add(row);
        }
        for (String id : csv(r.str("member"))) {
            // Following yourself is skipped, as is any member already in attentions.
            if (id.equals(me) || findRow(st, "attentions", me, "target_id", id, null) != null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(st.nextId()));
            row.addProperty("member_id", me);
            row.addProperty("target_id", id);
            row.addProperty("create_date", Store.now());
            st.table("attentions").add(row);
        }
        r.msg("关注成功");
        return null;
    }

    private static Object memberQuestion(Req r) {
        JsonObject out = new JsonObject();
        // A deep copy, so the answer does not share JSON objects with the stored question table.
        out.add("questions", r.store().table("member_questions").deepCopy());
        return out;
    }

    private static Object memberQuestionUpdate(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        JsonElement q = r.params().get("questions");
        // Accepts either a JSON array or a string holding one, such as
        // "[{\"id\":\"3\",\"answer_id\":\"9\"}]". A missing parameter stores nothing.
        JsonArray answers = q == null ? new JsonArray() : q.isJsonArray() ? q.getAsJsonArray()
                : JsonParser.parseString(q.getAsString()).getAsJsonArray();
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            String qid = s(a, "id");
            // Keeps one answer row per member and question. Sending a question again replaces its
            // answer_id.
            JsonObject row = findRow(st, "member_answers", me, "question_id", qid, null);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("member_id", me);
                row.addProperty("question_id", qid);
                st.table("member_answers").add(row);
            }
            row.addProperty("answer_id", s(a, "answer_id"));
        }
        r.msg("提交成功");
        return null;
    }

    private static Object pushToken(Req r) {
        Store st = r.store();
        JsonObject row = null;
        // A token row is identified by channel and token together. If more than one row matches,
        // the last one wins.
        for (JsonElement e : st.where("push_tokens", "channel", r.str("channel", ""))) {
            if (s(e.getAsJsonObject(), "token").equals(r.str("token", ""))) row = e.getAsJsonObject();
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("channel", r.str("channel", ""));
            row.addProperty("token", r.str("token", ""));
            st.table("push_tokens").add(row);
        }
        row.addProperty("osversion", r.str("osversion", ""));
        // Rewritten on every call, so a token sent while signed out ends up with an empty
        // member_id.
        row.addProperty("member_id", memberId(r));
        return null;
    }

    private static Object debug(Req r) {
        JsonObject row = new JsonObject();
        row.addProperty("content", r.str("content", ""));
        row.addProperty("member_id", memberId(r));
        row.addProperty("create_date", Store.now());
        r.store().table("debug_logs").add(row);
        return null;
    }

    // ---- me menu, security ----

    /** The "me" menu: groups of entries, with counts from the user's own rows. */
    private static Object userMy(Req r) {
        Store st = r.store();
        JsonObject user = r.user();
        String me = s(user, "id");
        boolean student = "1".equals(s(user, "type"));
        int openOrders = 0;
        // Students count orders where they are student_id, everyone else where they are
        // teacher_id. Only state_code "1" and "2" count as open.
        for (JsonElement e : st.where("orders", student ? "student_id" : "teacher_id", me)) {
            String code = s(e.getAsJsonObject(), "state_code");
            if (code.equals("1") || code.equals("2")) openOrders++;
        }
        int fans = st.where("attentions", "target_id", me).size();
        JsonArray groups = new JsonArray();
        JsonArray g1 = new JsonArray();
        g1.add(menu("1", "我的订单", "meldano://subscribe/main", openOrders));
        g1.add(menu("10", "云课堂", "meldano://my/course", 0));
        g1.add(menu("2", "我的收藏", "meldano://collection", st.where("collections", "member_id", me).size()));
        g1.add(menu("3", "我的帖子", "meldano://bbs/my?id=" + me, 0));
        g1.add(menu("11", "我的回复", "meldano://bbs/my/reply?id=" + me, 0));
        groups.add(g1);
        JsonArray g2 = new JsonArray();
        g2.add(menu("4", "我的粉丝", "meldano://fans?type=1&member_id=" + me, fans));
        g2.add(menu("5", "我的关注", "meldano://fans?type=2&member_id=" + me, st.where("attentions", "member_id", me).size()));
        g2.add(menu("6", "我的日程", "meldano://trip/main", st.where("trips", "member_id", me).size()));
        groups.add(g2);
        JsonArray g3 = new JsonArray();
        // The verification entry appears only for type "1" accounts.
        if (student) g3.add(menu("7", "师哥师姐认证", "meldano://user/brother/apply", 0));
        g3.add(menu("8", "账号与安全", "meldano://user/account/safe", 0));
        g3.add(menu("9", "设置", "meldano://my/setting", 0));
        groups.add(g3);
        return groups;
    }

    private static JsonObject menu(String id, String name, String url, int number) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("url", url);
        o.addProperty("icon", "");
        o.addProperty("image", "");
        o.addProperty("type", "");
        o.addProperty("is_new", "2");
        // The badge flag is "1" only for a positive count, while real_number carries the count
        // itself. For example, 3 gives "1" and "3", and 0 gives "0" and "0".
        o.addProperty("is_number", number > 0 ? "1" : "0");
        o.addProperty("real_number", String.valueOf(number));
        return o;
    }

    private static Object userSecurity(Req r) {
        Store st = r.store();
        JsonObject user = r.user();
        String me = s(user, "id");
        String mobile = s(user, "mobile");
        JsonArray rows = new JsonArray();
        // Only an 11-character phone is shown masked. Any other length shows "未绑定", but its state
        // is still "1" if the phone field is not empty.
        rows.add(safeRow("手机号", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : "未绑定",
                mobile.isEmpty() ? "0" : "1"));
        boolean wx = false;
        boolean qq = false;
        for (JsonElement e : st.where("auths", "member_id", me)) {
            String p = s(e.getAsJsonObject(), "platform");
            wx |= p.equals("10");
            qq |= p.equals("11");
        }
        rows.add(safeRow("微信", wx ? "已绑定" : "未绑定", wx ? "1" : "0"));
        rows.add(safeRow("QQ", qq ? "已绑定" : "未绑定", qq ? "1" : "0"));
        rows.add(safeRow("账号注销", "", ""));
        JsonObject out = new JsonObject();
        out.add("content", rows);
        return out;
    }

    private static JsonObject safeRow(String name, String remark, String state) {
        JsonObject o = new JsonObject();
        o.addProperty("style", "account_safe");
        o.addProperty("name", name);
        o.addProperty("remark", remark);
        o.addProperty("state", state);
        return o;
    }

    private static Object authBind(Req r) {
        Store st = r.store();
        JsonObject user = r.user();
        String platform = r.str("platform", "");
        String openid = r.str("code", "");
        // An empty code means the third-party step gave nothing back, so no auth row is touched.
        if (openid.isEmpty()) throw new ApiException(40001, "授权已取消");
        JsonObject auth = findAuth(st, platform, openid);
        // An openid already linked to another account is not moved here. The offer is stored and
        // 40008 asks the user to confirm through member_merge.
        if (auth != null && !s(auth, "member_id").equals(s(user, "id"))) {
            JsonObject pending = new JsonObject();
            pending.addProperty("kind", "auth");
            pending.addProperty("platform", platform);
            pending.addProperty("openid", openid);
            user.add("pending_merge", pending);
            throw new ApiException(40008, "该" + ("10".equals(platform) ? "微信" : "QQ") + "已绑定其他账号，确认后两个账号将合并为一个");
        }
        // Any existing auth on this platform is dropped first, so an account keeps at most one per
        // platform. This includes re-binding the same openid.
        for (JsonElement e : st.where("auths", "member_id", s(user, "id"))) {
            if (s(e.getAsJsonObject(), "platform").equals(platform)) st.table("auths").remove(e);
        }
        addAuth(st, platform, openid, s(user, "id"));
        r.msg("绑定成功");
        return null;
    }

    private static Object authUnbind(Req r) {
        Store st = r.store();
        JsonObject user = r.user();
        String platform = r.str("platform", "");
        JsonArray mine = st.where("auths", "member_id", s(user, "id"));
        // Stops the last sign-in method being removed from an account with no phone. The count
        // covers all platforms, so this case gives 40005 even for a platform that is not bound.
        if (s(user, "mobile").isEmpty() && mine.size() <= 1) throw new ApiException(40005, "请先绑定手机号再解绑");
        boolean removed = false;
        for (JsonElement e : mine) {
            // More than one row on the platform is possible through member_merge moving auths, so
            // all of them are removed.
            if (s(e.getAsJsonObject(), "platform").equals(platform)) removed |= st.table("auths").remove(e);
        }
        // Also reached when the platform parameter is empty or unknown.
        if (!removed) throw new ApiException(40006, "尚未绑定");
        r.msg("解绑成功");
        return null;
    }

    private static Object cancel(Req r) {
        Store st = r.store();
        JsonObject user = r.user();
        String me = s(user, "id");
        // Removes the user, its sessions and its auth rows. Other tables, such as orders,
        // collections and attentions, keep rows with this member_id.
        st.table("users").remove(user);
        for (JsonElement e : st.where("sessions", "member_id", me)) st.table("sessions").remove(e);
        for (JsonElement e : st.where("auths", "member_id", me)) st.table("auths").remove(e);
        r.msg("账号已注销");
        return null;
    }

    // ---- brother/sister verification ----

    private static Object brother(Req r) {
        JsonObject user = r.user();
        JsonObject row = r.store().findById("brother_auths", "member_id", s(user, "id"));
        JsonObject out = new JsonObject();
        // "-1" means the user never applied. brotherUpdate sets "0" while the application waits
        // for review.
        out.addProperty("state", row == null ? "-1" : s(row, "state"));
        out.addProperty("describe", row == null ? "" : s(row, "describe"));
        JsonObject info = new JsonObject();
        info.addProperty("type", s(user, "type"));
        out.add("info", info);
        return out;
    }

    private static Object brotherUpdate(Req r) {
        Store st = r.store();
        JsonObject user = r.user();
        byte[] image = r.files().get("Filedata");
        // The image is required, and 40007 is thrown before any row is created or changed.
        if (image == null || image.length == 0) throw new ApiException(40007, "请选择资质证明图片");
        JsonObject row = st.findById("brother_auths", "member_id", s(user, "id"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("member_id", s(user, "id"));
            st.table("brother_auths").add(row);
        }
        for (String key : new String[]{"name", "school", "specialty", "direction", "image_type"}) {
            row.addProperty(key, r.str(key, ""));
        }
        // The original file name arrives as its own entry in the files map. Without it the file is
        // saved as "auth.jpg".
        byte[] fname = r.files().get("Filedata.filename");
        row.addProperty("image", r.baseUrl() + st.saveFile(fname == null ? "auth.jpg" : new String(fname, StandardCharsets.UTF_8), image));
        row.addProperty("state", "0");
        row.addProperty("describe", "资料已提交，请等待审核");
        row.addProperty("create_date", Store.now());
        r.msg("提交成功");
        // Returns the same shape as user_brother, so the client shows the new "0" state straight
        // away.
        return brother(r);
    }

    // ---- shared helpers ----

    /** The user JSON that User.saveData reads: token, id, type, info{...}, im{...}. */
    static JsonObject userJson(Store st, JsonObject user, String token) {
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("id", s(user, "id"));
        out.addProperty("type", s(user, "type"));
        JsonObject info = new JsonObject();
        for (String key : INFO_KEYS) info.addProperty(key, s(user, key));
        out.add("info", info);
        JsonObject im = new JsonObject();
        // The IM block is built from the user id and token. The nonce is random in 0–999999, the
        // timestamp is in seconds, and the signature is the hex of String.hashCode of id+token. A
        // negative hash prints as eight hex digits, as Integer.toHexString prints two's
        // complement.
        im.addProperty("token", "im_" + s(user, "id"));
        im.addProperty("nonce", String.valueOf(RANDOM.nextInt(1000000)));
        im.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        im.addProperty("signature", Integer.toHexString((s(user, "id") + token).hashCode()));
        out.add("im", im);
        return out;
    }

    /**
     * New users are type "1" with new "1". The row is added to users before the caller fills in
     * mobile or is_mobile on the same object.
     */
    private static JsonObject newUser(Store st) {
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(st.nextId()));
        u.addProperty("type", "1");
        u.addProperty("name", "");
        u.addProperty("avatar", "");
        u.addProperty("mobile", "");
        u.addProperty("new", "1");
        u.addProperty("create_date", Store.now());
        st.table("users").add(u);
        return u;
    }

    private static JsonObject findAuth(Store st, String platform, String openid) {
        // Filters by platform, then returns the first row whose openid matches.
        for (JsonElement e : st.where("auths", "platform", platform)) {
            if (s(e.getAsJsonObject(), "openid").equals(openid)) return e.getAsJsonObject();
        }
        return null;
    }

    private static void addAuth(Store st, String platform, String openid, String memberId) {
        JsonObject a = new JsonObject();
        a.addProperty("platform", platform);
        a.addProperty("openid", openid);
        a.addProperty("member_id", memberId);
        st.table("auths").add(a);
    }

    /** A row of table owned by member with key == value (and type == type when given). */
    static JsonObject findRow(Store st, String table, String member, String key, String value, String type) {
        // Searches only the member's own rows and returns the first match. A null type matches any
        // type.
        for (JsonElement e : st.where(table, "member_id", member)) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, key).equals(value) && (type == null || s(o, "type").equals(type))) return o;
        }
        return null;
    }

    /** Sets key (display name) and key_code from an id or a name found in the lookup table. */
    private static void setCoded(JsonObject user, String key, String value, JsonArray table) {
        // A null or empty value leaves both fields as they were.
        if (value == null || value.isEmpty()) return;
        JsonObject hit = lookup(table, value);
        // The value may be an id or a name. With a list [{id:"1",name:"M"}], "M" and "1" both
        // store gender_code "1" and gender "M". A value that is in neither column is stored as
        // both code and name.
        user.addProperty(key + "_code", hit == null ? value : s(hit, "id"));
        user.addProperty(key, hit == null ? value : s(hit, "name"));
    }

    private static JsonObject lookup(JsonArray table, String idOrName) {
        // A list missing from app_init simply finds nothing. setCoded then keeps the raw value,
        // and the district handling keeps the id as the name.
        if (table == null) return null;
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "id").equals(idOrName) || s(o, "name").equals(idOrName)) return o;
        }
        return null;
    }

    /**
     * Signed-out callers give an empty id, so logging actions still work without a session.
     */
    private static String memberId(Req r) {
        JsonObject u = r.optUser();
        return u == null ? "" : s(u, "id");
    }

}
