// Stand-in for the app's backend server (not served): free assessments with a teacher (bookings),
// one-click organisation matching and the Holland career-interest test.
// Tables (seed-test.json): test_intro, test_directions, test_genders, test_positions,
// test_callback_types, test_levels, test_provinces, test_cities, test_questions, test_evaluate_groups,
// onekey_regions, onekey_questions, holland_types, holland_questions {id, title, options[]{id,
// title, type (R/I/A/S/E/C)}}, holland_icons; kept here: test_members (bookings {id, member_id,
// teacher_id, organ_id, name, mobile, direction, ...}), onekey_submits, holland_results.
// Reads: users (type "2" teacher, "3"/"4"/"5" organisation), evaluates (type "20" rates a booking).
package com.meldano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.meldano.backend.SchoolHandlers.link;
import static com.meldano.backend.SchoolHandlers.me;
import static com.meldano.backend.Store.s;
import static com.meldano.backend.Store.idName;
import static com.meldano.backend.Store.csv;

public final class TestHandlers {

    private static final String RIASEC = "RIASEC";

    /** Booking fields taken from test_member_update / test_member_set_v2 params when sent. */
    private static final String[] BOOKING_KEYS = {"organ_id", "test_id", "name", "gender", "direction", "province",
            "city", "position", "callback_type", "mobile", "specialty", "students_level", "source_type", "source_id",
            "source_site", "fr", "lng", "lat"};

    private TestHandlers() {
    }

    public static void register(Api api, Store store) {
        store.loadSeed("test");
        api.on("test_index", TestHandlers::testIndex);
        api.on("test_scanning", TestHandlers::scanning);
        api.on("test_member", TestHandlers::member);
        api.on("test_member_update", TestHandlers::memberUpdate);
        api.on("test_member_v2", TestHandlers::memberV2);
        api.on("test_member_set_v2", TestHandlers::memberSetV2);
        api.on("test_member_question", TestHandlers::memberQuestion);
        api.on("test_evaluate_details", TestHandlers::evaluateDetails);
        api.on("my_subscribe", TestHandlers::mySubscribe);
        api.on("onekey", TestHandlers::onekey);
        api.on("onekey_submit", TestHandlers::onekeySubmit);
        api.on("holland_test", TestHandlers::hollandTest);
        api.on("holland_test_submit", TestHandlers::hollandSubmit);
        api.on("holland_test_recommend", TestHandlers::hollandRecommend);
    }

    // ---- assessments with a teacher ----

    private static Object testIndex(Req r) {
        JsonObject data = r.store().table("test_intro").get(0).getAsJsonObject().deepCopy();
        data.addProperty("enum", "已有" + r.store().table("test_members").size() + "位同学预约测评");
        return data;
    }

    private static Object scanning(Req r) {
        Store st = r.store();
        JsonObject u = r.optUser();
        String me = s(u, "id");
        List<String> dirs = csv(r.str("direction_id", ""));
        if (dirs.isEmpty() && !s(u, "direction_code").isEmpty()) dirs.add(s(u, "direction_code"));
        List<String> majors = csv(r.str("direction_sid", ""));
        List<String> majorNames = new ArrayList<>();
        JsonArray directions = new JsonArray();
        for (JsonElement e : st.table("test_directions")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("selected", dirs.contains(s(d, "id")));
            for (JsonElement c : d.getAsJsonArray("child")) {
                JsonObject m = c.getAsJsonObject();
                m.addProperty("selected", majors.contains(s(m, "id")));
                if (majors.contains(s(m, "id"))) majorNames.add(s(m, "name"));
            }
            directions.add(d);
        }
        JsonArray content = new JsonArray();
        for (JsonElement e : st.where("users", "type", "2")) {
            JsonObject t = e.getAsJsonObject();
            if (!dirs.isEmpty() && !dirs.contains(s(t, "direction_code"))) continue;
            if (!majorNames.isEmpty() && !majorNames.contains(s(t, "specialty"))) continue;
            JsonArray bookings = st.where("test_members", "teacher_id", s(t, "id"));
            JsonObject item = new JsonObject();
            item.addProperty("id", s(t, "id"));
            item.addProperty("name", s(t, "name"));
            item.addProperty("local", s(t, "city"));
            item.addProperty("number", String.valueOf(bookings.size()));
            item.addProperty("avatar", s(t, "avatar"));
            item.addProperty("url", link("meldano://member", "id", s(t, "id")));
            item.addProperty("evaluate_good", goodRate(st, s(t, "id")));
            item.addProperty("test_url", link("meldano://test/update", "id", s(t, "id"), "teacher_id", s(t, "id"), "fr", "scanning"));
            boolean subscribed = false;
            JsonArray members = new JsonArray();
            for (JsonElement b : bookings) {
                JsonObject student = st.findById("users", "id", s(b.getAsJsonObject(), "member_id"));
                if (student != null) {
                    JsonObject m = new JsonObject();
                    m.addProperty("avatar", s(student, "avatar"));
                    members.add(m);
                }
                subscribed |= !me.isEmpty() && s(b.getAsJsonObject(), "member_id").equals(me);
            }
            item.addProperty("is_subscribe", subscribed ? "1" : "0");
            JsonArray items = new JsonArray();
            items.add(line("擅长", s(t, "specialty")));
            items.add(line("毕业院校", s(t, "school")));
            item.add("items", items);
            item.add("members", members);
            content.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.add("directions", directions);
        return data;
    }

    private static Object member(Req r) {
        Store st = r.store();
        JsonObject u = r.user();
        JsonObject teacher = st.findById("users", "id", teacherId(r));
        JsonObject b = booking(st, s(u, "id"), teacherId(r));
        JsonObject info = new JsonObject();
        info.addProperty("title", teacher == null ? "免费测评" : "预约" + s(teacher, "name") + "的免费测评");
        info.addProperty("avatar", s(teacher, "avatar"));
        info.addProperty("name", b != null ? s(b, "name") : s(u, "name"));
        info.addProperty("gender", b != null ? s(b, "gender") : s(u, "gender_code"));
        info.addProperty("position", b != null ? s(b, "position") : "1");
        info.addProperty("callback_type", b != null ? s(b, "callback_type") : "1");
        info.addProperty("mobile", b != null ? s(b, "mobile") : s(u, "mobile"));
        info.addProperty("province", b != null ? s(b, "province") : idByName(st, "test_provinces", s(u, "district")));
        info.addProperty("city", b != null ? s(b, "city") : idByName(st, "test_cities", s(u, "city")));
        info.addProperty("direction", b != null ? s(b, "direction") : s(u, "direction_code"));
        JsonObject citys = new JsonObject();
        for (JsonElement p : st.table("test_provinces")) {
            JsonArray list = new JsonArray();
            for (JsonElement c : st.where("test_cities", "province_id", s(p.getAsJsonObject(), "id"))) {
                list.add(idName(s(c.getAsJsonObject(), "id"), s(c.getAsJsonObject(), "name")));
            }
            citys.add(s(p.getAsJsonObject(), "id"), list);
        }
        JsonArray directions = new JsonArray();
        for (JsonElement d : st.table("test_directions")) directions.add(idName(s(d.getAsJsonObject(), "id"), s(d.getAsJsonObject(), "name")));
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("genders", st.table("test_genders").deepCopy());
        data.add("positions", st.table("test_positions").deepCopy());
        data.add("callback_types", st.table("test_callback_types").deepCopy());
        data.add("provinces", st.table("test_provinces").deepCopy());
        data.add("citys", citys);
        data.add("directions", directions);
        return data;
    }

    private static Object memberUpdate(Req r) {
        JsonObject b = saveBooking(r);
        r.msg("预约成功，老师会尽快联系你");
        JsonObject data = new JsonObject();
        data.addProperty("id", s(b, "id"));
        return data;
    }

    private static Object memberV2(Req r) {
        Store st = r.store();
        JsonObject u = r.user();
        JsonObject b = booking(st, s(u, "id"), teacherId(r));
        String dirId = p(r, "direction_id").isEmpty() ? (b != null ? s(b, "direction") : s(u, "direction_code")) : p(r, "direction_id");
        JsonObject dir = st.findById("test_directions", "id", dirId);
        JsonObject info = new JsonObject();
        info.addProperty("name", b != null ? s(b, "name") : s(u, "name"));
        info.addProperty("mobile", b != null ? s(b, "mobile") : s(u, "mobile"));
        info.addProperty("callback_type", b != null ? s(b, "callback_type") : "1");
        if (!s(u, "district_code").isEmpty()) {
            JsonObject location = new JsonObject();
            location.add("province", idName(s(u, "district_code"), s(u, "district")));
            location.add("city", idName(s(u, "city_code"), s(u, "city")));
            info.add("location", location);
        }
        if (dir != null) {
            JsonObject d = idName(s(dir, "id"), s(dir, "name"));
            d.add("child", new JsonArray());
            info.add("direction", d);
        }
        JsonObject level = st.findById("test_levels", "id", s(u, "students_level_code"));
        if (level != null) info.add("student_level", level.deepCopy());
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("directions", st.table("test_directions").deepCopy());
        data.add("callback_types", st.table("test_callback_types").deepCopy());
        // The mini program the success screen (AcTestConfirmInfoSuc) opens to add the teacher's WeChat.
        String teacher = teacherId(r);
        data.addProperty("app", link("meldano://weixinapp", "userName", "gh_meldano", "path", "pages/teacher/index" + (teacher.isEmpty() ? "" : "*id=" + teacher)));
        return data;
    }

    private static Object memberSetV2(Req r) {
        Store st = r.store();
        String teacher = teacherId(r);
        if (!teacher.isEmpty() && booking(st, s(r.user(), "id"), teacher) != null) return signedUp(r, st, teacher);
        JsonObject b = saveBooking(r);
        JsonArray questions = new JsonArray();
        for (JsonElement e : st.table("test_questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            boolean withTeacher = q.has("with_teacher") && q.get("with_teacher").getAsBoolean();
            q.remove("with_teacher");
            if (withTeacher) {
                JsonObject t = matchTeacher(st, s(b, "direction"), s(b, "teacher_id"));
                if (t == null) continue;
                JsonObject teachers = new JsonObject();
                teachers.addProperty("teacher_id", s(t, "id"));
                teachers.addProperty("name", s(t, "name"));
                teachers.addProperty("gender", s(t, "gender"));
                teachers.addProperty("avatar", s(t, "avatar"));
                teachers.addProperty("duty", s(t, "duty"));
                JsonObject organ = st.findById("users", "id", s(t, "organ_id"));
                teachers.addProperty("organ_name", s(organ, "name"));
                teachers.addProperty("test_info", "已测评" + st.where("test_members", "teacher_id", s(t, "id")).size() + "人");
                teachers.addProperty("local", s(t, "city"));
                q.add("teachers", teachers);
            }
            questions.add(q);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", s(b, "id"));
        data.add("question", questions);
        r.msg("提交成功，老师会尽快联系你");
        return data;
    }

    private static Object memberQuestion(Req r) {
        JsonObject b = r.store().findById("test_members", "id", r.str("id"));
        if (b == null || !s(b, "member_id").equals(s(r.user(), "id"))) throw new ApiException(404, "预约不存在");
        b.addProperty("question", p(r, "question"));
        b.addProperty("appoint", p(r, "appoint"));
        if (!p(r, "teachers").isEmpty()) b.addProperty("recommended_teacher_id", p(r, "teachers"));
        r.msg("提交成功");
        return null;
    }

    private static Object evaluateDetails(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        JsonObject b = st.findById("test_members", "id", r.str("target_id"));
        if (b == null || !s(b, "member_id").equals(me)) throw new ApiException(404, "预约不存在");
        JsonObject teacher = st.findById("users", "id", s(b, "teacher_id"));
        JsonObject mine = evaluation(st, me, s(b, "id"));
        JsonObject info = new JsonObject();
        info.addProperty("id", s(teacher, "id"));
        info.addProperty("avatar", s(teacher, "avatar"));
        info.addProperty("create_date", s(b, "create_date"));
        info.addProperty("name", s(teacher, "name"));
        info.addProperty("is_evaluate", mine == null ? "1" : "2");
        info.addProperty("title", directionName(st, s(b, "direction")) + "测评");
        JsonArray groups = new JsonArray();
        for (JsonElement e : st.table("test_evaluate_groups")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("is_evaluate", mine != null && score(s(mine, "score")) == score(s(g, "score")) ? "1" : "0");
            groups.add(g);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", mine == null ? "评价本次测评" : "你已评价本次测评");
        data.add("info", info);
        data.add("evaluates", groups);
        return data;
    }

    private static Object mySubscribe(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        JsonArray rows = new JsonArray();
        JsonObject empty;
        if (r.integer("tab", 0) == 0) {
            JsonArray mine = st.where("test_members", "member_id", me);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject b = mine.get(i).getAsJsonObject();
                JsonObject teacher = st.findById("users", "id", s(b, "teacher_id"));
                boolean rated = evaluation(st, me, s(b, "id")) != null;
                JsonObject card = new JsonObject();
                card.addProperty("style", "class_enroll_list_item");
                card.addProperty("id", s(b, "id"));
                card.addProperty("name", teacher == null ? s(b, "name") : s(teacher, "name"));
                card.addProperty("title", "名师测评 · " + directionName(st, s(b, "direction")));
                card.addProperty("avatar", s(teacher, "avatar"));
                card.addProperty("create_date", s(b, "create_date"));
                card.addProperty("is_evaluate", rated ? "2" : "1");
                card.addProperty("button", rated ? "已评价" : "评价");
                card.addProperty("url", link("meldano://test/evaluate/add", "type", "20", "target_id", s(b, "id")));
                card.addProperty("user_url", teacher == null ? "" : link("meldano://member", "id", s(teacher, "id")));
                rows.add(card);
            }
            empty = linkName("去预约名师测评", "meldano://test/scanning");
        } else {
            // Trial-class sign-ups (CourseHandlers' audition_signups), newest first.
            JsonArray mine = st.where("audition_signups", "member_id", me);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject b = mine.get(i).getAsJsonObject();
                JsonObject c = st.findById("audition_classes", "id", s(b, "class_id"));
                JsonObject card = new JsonObject();
                card.addProperty("style", "class_enroll_list_item");
                card.addProperty("id", s(b, "id"));
                card.addProperty("name", s(c, "name"));
                card.addProperty("title", "试听课 · " + s(c, "direction"));
                card.addProperty("avatar", s(c, "image"));
                card.addProperty("create_date", s(b, "create_date"));
                card.addProperty("is_evaluate", "0");
                card.addProperty("button", "已预约");
                card.addProperty("url", link("meldano://course/reason", "id", s(c, "id")));
                card.addProperty("user_url", link("meldano://member", "id", s(c, "member_id")));
                rows.add(card);
            }
            empty = linkName("去预约试听课", "meldano://course/trialClass");
        }
        JsonObject data = new JsonObject();
        data.add("content", Store.page(rows, r.page(), r.pageSize()));
        data.add("page", Store.pageInfo(rows.size(), r.page(), r.pageSize()));
        data.add("empty_button", empty);
        return data;
    }

    /** Creates or updates the signed-in user's booking with the teacher (teacher_id, else id). */
    private static JsonObject saveBooking(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        if (p(r, "name").isEmpty()) throw new ApiException(400, "请填写姓名");
        if (p(r, "mobile").isEmpty()) throw new ApiException(400, "请填写联系方式");
        String teacher = teacherId(r);
        if (!teacher.isEmpty() && st.findById("users", "id", teacher) == null) throw new ApiException(404, "老师不存在");
        JsonObject b = booking(st, me, teacher);
        if (b == null) {
            b = new JsonObject();
            b.addProperty("id", String.valueOf(st.nextId()));
            b.addProperty("member_id", me);
            b.addProperty("teacher_id", teacher);
            b.addProperty("create_date", Store.now());
            st.table("test_members").add(b);
        }
        for (String k : BOOKING_KEYS) {
            if (!p(r, k).isEmpty()) b.addProperty(k, p(r, k));
        }
        return b;
    }

    /** Answer to a second booking with the same teacher: PopSignUp points at the booking list instead. */
    private static JsonObject signedUp(Req r, Store st, String teacher) {
        JsonObject signUp = new JsonObject();
        signUp.addProperty("content", "你已预约过" + s(st.findById("users", "id", teacher), "name") + "的测评，老师会尽快联系你");
        signUp.addProperty("confirm_button_title", "查看我的预约");
        signUp.addProperty("confirm_button_url", "meldano://test/evaluate/list");
        signUp.addProperty("reason_button_title", "老师主页");
        signUp.addProperty("reason_button_url", link("meldano://member", "id", teacher));
        r.msg(s(signUp, "content"));
        JsonObject data = new JsonObject();
        data.add("signUp", signUp);
        return data;
    }

    private static JsonObject booking(Store st, String me, String teacher) {
        for (JsonElement e : st.where("test_members", "member_id", me)) {
            if (s(e.getAsJsonObject(), "teacher_id").equals(teacher)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The booked teacher: param teacher_id, else id, else organ_id (a booking with an organisation). */
    private static String teacherId(Req r) {
        for (String k : new String[]{"teacher_id", "id", "organ_id"}) {
            if (!p(r, k).isEmpty()) return p(r, k);
        }
        return "";
    }

    /** A param's trimmed text; "" when absent or the text "null" that a Kotlin null.toString() sends. */
    private static String p(Req r, String key) {
        String v = r.str(key, "").trim();
        return v.equals("null") ? "" : v;
    }

    /** The teacher already chosen, else the first teacher of the direction. */
    private static JsonObject matchTeacher(Store st, String direction, String chosen) {
        JsonObject t = st.findById("users", "id", chosen);
        if (t != null && "2".equals(s(t, "type"))) return t;
        for (JsonElement e : st.where("users", "type", "2")) {
            if (s(e.getAsJsonObject(), "direction_code").equals(direction)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject evaluation(Store st, String me, String bookingId) {
        for (JsonElement e : st.where("evaluates", "member_id", me)) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "type").equals("20") && s(o, "target_id").equals(bookingId)) return o;
        }
        return null;
    }

    /** Share of the teacher's evaluations scoring 4 or more, e.g. "98%"; "" without any. */
    private static String goodRate(Store st, String teacher) {
        int all = 0;
        int good = 0;
        for (JsonElement e : st.where("evaluates", "teacher_id", teacher)) {
            all++;
            if (SchoolHandlers.num(s(e.getAsJsonObject(), "score")) >= 4) good++;
        }
        return all == 0 ? "" : (good * 100 / all) + "%";
    }

    /** A score such as "5" or "5.00" as a number; 0 when not one. */
    private static double score(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String directionName(Store st, String id) {
        return s(st.findById("test_directions", "id", id), "name");
    }

    private static String idByName(Store st, String table, String name) {
        for (JsonElement e : st.table(table)) {
            if (!name.isEmpty() && s(e.getAsJsonObject(), "name").equals(name)) return s(e.getAsJsonObject(), "id");
        }
        return "";
    }

    private static JsonObject line(String title, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("style", "text");
        o.addProperty("title", title);
        o.addProperty("value", value);
        o.addProperty("icon", "");
        return o;
    }

    private static JsonObject linkName(String name, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("url", url);
        return o;
    }

    // ---- one-click organisation matching ----

    private static Object onekey(Req r) {
        Store st = r.store();
        JsonObject u = r.optUser();
        JsonArray content = new JsonArray();
        if (r.integer("step", 1) == 1) {
            content.add(keyTitle("step_title", "一键找机构"));
            content.add(keyTitle("step_sub_title", "告诉我们你的需求，为你匹配合适的机构"));
            JsonObject region = picker("step_list_province_picker", "province", "请选择艺考培训地", st.table("onekey_regions"));
            region.addProperty("province", s(u, "district_code"));
            content.add(region);
            JsonArray levels = new JsonArray();
            for (JsonElement e : st.table("test_levels")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                l.addProperty("title", s(l, "name"));
                levels.add(l);
            }
            content.add(picker("step_list_level_picker", "students_level", "请选择当前就读年级", levels));
            content.add(picker("step_list_direction_picker", "direction", "请选择培训的艺考方向", st.table("test_directions")));
        } else {
            content.add(keyTitle("step_title", "还差一步"));
            content.add(keyTitle("step_sub_title", "完善偏好，推荐更精准"));
            for (JsonElement e : st.table("onekey_questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject title = new JsonObject();
                title.addProperty("style", "step_list_title");
                title.addProperty("title", s(q, "title"));
                content.add(title);
                content.add(picker("step_list_item", s(q, "key"), s(q, "title"), q.getAsJsonArray("items")));
            }
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        return data;
    }

    private static Object onekeySubmit(Req r) {
        Store st = r.store();
        String province = csv(r.str("province", "")).isEmpty() ? "" : csv(r.str("province", "")).get(0);
        String direction = r.str("direction", "");
        List<String> organs = csv(r.str("organ_ids", ""));
        for (JsonElement e : st.table("users")) {
            JsonObject o = e.getAsJsonObject();
            String type = s(o, "type");
            if (!(type.equals("3") || type.equals("4") || type.equals("5")) || organs.contains(s(o, "id"))) continue;
            if ((province.isEmpty() || s(o, "district_code").equals(province)) && (direction.isEmpty() || s(o, "direction_code").equals(direction))) {
                organs.add(s(o, "id"));
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(st.nextId()));
        row.addProperty("member_id", me(r));
        for (Map.Entry<String, JsonElement> e : r.params().entrySet()) {
            if (!e.getKey().isEmpty()) row.add(e.getKey(), e.getValue());
        }
        row.addProperty("organ_ids", String.join(",", organs));
        row.addProperty("create_date", Store.now());
        st.table("onekey_submits").add(row);
        JsonArray list = new JsonArray();
        for (String id : organs) {
            JsonObject o = st.findById("users", "id", id);
            if (o == null) continue;
            JsonObject item = idName(id, s(o, "name"));
            item.addProperty("avatar", s(o, "avatar"));
            list.add(item);
        }
        r.msg("提交成功，已为你推荐" + list.size() + "家机构");
        JsonObject data = new JsonObject();
        data.addProperty("id", s(row, "id"));
        data.add("organs", list);
        return data;
    }

    private static JsonObject keyTitle(String key, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("title", title);
        return o;
    }

    private static JsonObject picker(String style, String key, String title, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("style", style);
        o.addProperty("key", key);
        o.addProperty("name", title);
        o.addProperty("title", title);
        o.add("items", items.deepCopy());
        return o;
    }

    // ---- Holland test ----

    /** The test's intro page (AcHuolande): styled content, the questions without their types, share and button. */
    private static Object hollandTest(Req r) {
        Store st = r.store();
        JsonArray content = new JsonArray();
        JsonObject head = styled("holland_head_title", "霍兰德专业兴趣测试");
        head.addProperty("content", "回答" + st.table("holland_questions").size() + "道题，找到适合你的艺考专业方向");
        head.addProperty("image", s(st.table("holland_icons").get(0).getAsJsonObject(), "verify_i"));
        content.add(head);
        content.add(styled("holland_title", "六种兴趣类型"));
        JsonObject special = styled("holland_special", "");
        JsonArray types = new JsonArray();
        for (JsonElement e : st.table("holland_types")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("title", s(t, "name") + " " + s(t, "key"));
            item.addProperty("content", s(t, "describe"));
            item.addProperty("icon", "");
            types.add(item);
        }
        special.add("items", types);
        content.add(special);
        JsonArray topic = new JsonArray();
        for (JsonElement e : st.table("holland_questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonArray options = new JsonArray();
            for (JsonElement o : q.getAsJsonArray("options")) {
                options.add(idTitle(s(o.getAsJsonObject(), "id"), s(o.getAsJsonObject(), "title")));
            }
            JsonObject item = idTitle(s(q, "id"), s(q, "title"));
            item.add("options", options);
            topic.add(item);
        }
        JsonObject share = new JsonObject();
        share.addProperty("title", "霍兰德专业兴趣测试");
        share.addProperty("desc", "测测你适合哪个艺考专业");
        share.addProperty("url", "meldano://test/holland");
        share.addProperty("image", s(head, "image"));
        JsonObject button = new JsonObject();
        button.addProperty("title", "开始测试");
        button.addProperty("url", "");
        button.addProperty("reset_title", "重新测试");
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.add("topic", topic);
        data.add("share", share);
        data.add("button", button);
        return data;
    }

    private static JsonObject idTitle(String id, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        return o;
    }

    private static Object hollandSubmit(Req r) {
        Store st = r.store();
        int[] scores = new int[RIASEC.length()];
        int answered = 0;
        for (String id : csv(r.str("answer", ""))) {
            for (JsonElement q : st.table("holland_questions")) {
                for (JsonElement o : q.getAsJsonObject().getAsJsonArray("options")) {
                    int i = RIASEC.indexOf(s(o.getAsJsonObject(), "type"));
                    if (s(o.getAsJsonObject(), "id").equals(id) && i >= 0) {
                        scores[i]++;
                        answered++;
                    }
                }
            }
        }
        if (answered == 0) throw new ApiException(400, "请先完成测评");
        StringBuilder type = new StringBuilder();
        boolean[] used = new boolean[scores.length];
        for (int n = 0; n < 3; n++) {
            int best = -1;
            for (int i = 0; i < scores.length; i++) {
                if (!used[i] && (best < 0 || scores[i] > scores[best])) best = i;
            }
            used[best] = true;
            type.append(RIASEC.charAt(best));
        }
        JsonArray scoreList = new JsonArray();
        for (int i = 0; i < scores.length; i++) {
            JsonObject t = st.findById("holland_types", "key", String.valueOf(RIASEC.charAt(i)));
            JsonObject sc = new JsonObject();
            sc.addProperty("key", String.valueOf(RIASEC.charAt(i)));
            sc.addProperty("name", s(t, "name"));
            sc.addProperty("score", scores[i]);
            scoreList.add(sc);
        }
        JsonObject top = st.findById("holland_types", "key", type.substring(0, 1));
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(st.nextId()));
        row.addProperty("member_id", me(r));
        row.addProperty("answer", r.str("answer", ""));
        row.addProperty("type", type.toString());
        row.addProperty("name", s(top, "name"));
        row.addProperty("describe", s(top, "describe"));
        row.add("scores", scoreList);
        row.add("directions", typeDirections(st, type.toString()));
        row.addProperty("url", link("meldano://test/recommend", "id", s(row, "id")));
        row.add("content", resultContent(st, type.toString(), top, scoreList, row.getAsJsonArray("directions")));
        row.addProperty("create_date", Store.now());
        st.table("holland_results").add(row);
        return row;
    }

    private static Object hollandRecommend(Req r) {
        Store st = r.store();
        JsonObject result = st.findById("holland_results", "id", r.str("id"));
        if (result == null) throw new ApiException(404, "测评结果不存在");
        JsonArray content = new JsonArray();
        content.add(styled("test_recommend_title_v2", "适合" + s(result, "name") + "的专业方向"));
        JsonObject dirs = styled("test_recommend_directions", "推荐专业");
        JsonArray dirItems = new JsonArray();
        for (JsonElement e : result.getAsJsonArray("directions")) {
            JsonObject d = st.findById("test_directions", "id", s(e.getAsJsonObject(), "id"));
            JsonObject item = new JsonObject();
            item.addProperty("id", s(e.getAsJsonObject(), "id"));
            item.addProperty("title", s(e.getAsJsonObject(), "name"));
            item.addProperty("icon", s(d, "icon"));
            item.addProperty("link", link("meldano://test/scanning", "direction_id", s(e.getAsJsonObject(), "id")));
            dirItems.add(item);
        }
        dirs.add("items", dirItems);
        content.add(dirs);
        for (JsonElement e : result.getAsJsonArray("directions")) {
            JsonObject group = styled("test_recommend_teachers", s(e.getAsJsonObject(), "name") + "名师");
            JsonArray teachers = new JsonArray();
            for (JsonElement t : st.where("users", "type", "2")) {
                JsonObject o = t.getAsJsonObject();
                if (!s(o, "direction_code").equals(s(e.getAsJsonObject(), "id"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", s(o, "id"));
                item.addProperty("title", s(o, "name"));
                item.addProperty("cover", s(o, "avatar"));
                item.addProperty("link", link("meldano://test/update", "id", s(o, "id"), "teacher_id", s(o, "id"), "fr", "holland"));
                item.addProperty("tag_title", s(e.getAsJsonObject(), "name"));
                item.addProperty("tag_icon", "");
                item.addProperty("tag_color", "#FF6A00");
                item.addProperty("badge", s(o, "duty"));
                item.addProperty("text1", s(o, "school"));
                item.addProperty("text2", s(o, "specialty"));
                teachers.add(item);
            }
            if (teachers.size() == 0) continue;
            group.add("items", teachers);
            content.add(group);
        }
        JsonObject buttons = new JsonObject();
        buttons.addProperty("button1", "换一位老师");
        buttons.addProperty("button2", "预约免费测评");
        JsonObject data = new JsonObject();
        data.add("buttons", buttons);
        data.add("baseIcon", st.table("holland_icons").get(0).getAsJsonObject().deepCopy());
        data.add("content", content);
        return data;
    }

    /** The result page (AcHuolandeResult): head with the code and directions, radar of the scores, the three letters. */
    private static JsonArray resultContent(Store st, String type, JsonObject top, JsonArray scores, JsonArray directions) {
        JsonArray headItems = new JsonArray();
        headItems.add(styled("holland_result_head_title", "你的霍兰德代码：" + type));
        headItems.add(styled("holland_result_head_desc", s(top, "name") + "：" + s(top, "describe")));
        JsonObject master = styled("holland_result_head_master", "适合的方向");
        JsonArray cards = new JsonArray();
        for (JsonElement d : directions) {
            cards.add(idTitle(s(d.getAsJsonObject(), "id"), s(d.getAsJsonObject(), "name")));
        }
        master.add("items", cards);
        headItems.add(master);
        JsonObject head = styled("holland_result_head", "");
        head.add("items", headItems);
        JsonObject radar = styled("holland_result_radar", "");
        JsonArray radarItems = new JsonArray();
        for (JsonElement e : scores) {
            JsonObject sc = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("title", s(sc, "name"));
            item.addProperty("score", s(sc, "score") + "分");
            radarItems.add(item);
        }
        radar.add("items", radarItems);
        JsonObject letters = styled("holland_result_item_desc", "");
        JsonArray letterItems = new JsonArray();
        for (char c : type.toCharArray()) {
            JsonObject t = st.findById("holland_types", "key", String.valueOf(c));
            JsonObject item = new JsonObject();
            item.addProperty("title", s(t, "name") + " " + c);
            item.addProperty("content", s(t, "describe"));
            item.addProperty("icon", "");
            item.addProperty("icon_bg", "#0A84FF");
            letterItems.add(item);
        }
        letters.add("items", letterItems);
        JsonArray content = new JsonArray();
        content.add(head);
        content.add(radar);
        content.add(letters);
        return content;
    }

    /** The directions of the type's letters, first letter first, without repeats. */
    private static JsonArray typeDirections(Store st, String type) {
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (char c : type.toCharArray()) {
            JsonObject t = st.findById("holland_types", "key", String.valueOf(c));
            if (t == null) continue;
            for (JsonElement d : t.getAsJsonArray("directions")) {
                if (seen.contains(d.getAsString())) continue;
                seen.add(d.getAsString());
                out.add(idName(d.getAsString(), directionName(st, d.getAsString())));
            }
        }
        return out;
    }

    private static JsonObject styled(String style, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("style", style);
        o.addProperty("title", title);
        return o;
    }
}
