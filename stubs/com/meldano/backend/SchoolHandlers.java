// Stand-in for the app's backend server (not served): schools, admission guides, partner schools,
// past-paper handbooks and the question bank (questions, answers, wrong-question book, reports).
// Tables (seed-school.json): schools, school_categories/_directions/_scores/_cities/_kaodian/
// _admit_rules/_banners, school_specialties, synergy_tags, synergy_schools, handbook_categories,
// handbook_years, handbooks, papers, questions {id, code (paper id or exercise subject code), type
// ("1" single, "2" multiple, "3" true/false, other subjective), answer, content[] options, ...},
// broadcasts; kept here: question_answers {member_id, question_id, answer, my_is_error ("1" wrong,
// "2" right, "3" subjective)}, question_errors {member_id, question_id}, question_recoveries.
// Question lists travel encrypted (PayloadCodec). The member bar reads users.member_is_vip.
package com.meldano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;

import static com.meldano.backend.Store.s;
import static com.meldano.backend.Store.idName;
import static com.meldano.backend.Store.csv;

public final class SchoolHandlers {

    private SchoolHandlers() {
    }

    public static void register(Api api, Store store) {
        store.loadSeed("school");
        api.on("school_index", SchoolHandlers::schoolIndex);
        api.on("school_synergy_list", SchoolHandlers::synergyList);
        api.on("reference_question_handbook_index", SchoolHandlers::handbookIndex);
        api.on("reference_question_handbook_cover", SchoolHandlers::handbookCover);
        api.on("reference_question_handbook_details", SchoolHandlers::handbookDetails);
        api.on("reference_question_details", SchoolHandlers::questionDetails);
        api.on("reference_question_error", SchoolHandlers::questionError);
        api.on("reference_question_broadcast_details", SchoolHandlers::broadcastDetails);
        api.on("reference_question_status", SchoolHandlers::questionStatus);
        api.on("reference_question_exercise_update", SchoolHandlers::exerciseUpdate);
        api.on("reference_question_recovery_update", SchoolHandlers::recoveryUpdate);
        api.on("reference_question_error_update", SchoolHandlers::errorUpdate);
        api.on("reference_question_error_delete", SchoolHandlers::errorDelete);
    }

    // ---- schools ----

    private static Object schoolIndex(Req r) {
        Store st = r.store();
        String me = me(r);
        JsonArray rows = new JsonArray();
        for (JsonElement e : st.table("schools")) {
            JsonObject o = e.getAsJsonObject();
            if (!inList(o, "categories", r.str("category", "")) || !inList(o, "directions", r.str("direction", ""))
                    || !inList(o, "kaodian", r.str("kaodian", "")) || !is(o, "score_level", r.str("score", ""))
                    || !is(o, "city", r.str("city", "")) || !is(o, "admit_rule", r.str("admit_rule", ""))) continue;
            if ("1".equals(r.str("is_tongkao", "")) && !"1".equals(s(o, "is_tongkao"))) continue;
            JsonObject item = new JsonObject();
            for (String k : new String[]{"id", "name", "title", "browse_number", "url", "icon", "description", "score",
                    "logo", "is_score", "subscript", "is_subscript", "specialty_title", "specialty_url", "specialty_color"}) {
                item.addProperty(k, s(o, k));
            }
            item.addProperty("collection_id", collectionId(st, me, "3", s(o, "id")));
            rows.add(item);
        }
        JsonObject data = new JsonObject();
        if ("1".equals(r.str("is_option", ""))) {
            data.add("category", st.table("school_categories").deepCopy());
            data.add("direction", st.table("school_directions").deepCopy());
            data.add("score", st.table("school_scores").deepCopy());
            data.add("city", st.table("school_cities").deepCopy());
            data.add("kaodian", st.table("school_kaodian").deepCopy());
            data.add("admit_rule", st.table("school_admit_rules").deepCopy());
            data.add("share", share("院校简章", "艺考院校招生简章大全", "{base}files/school-2.html"));
            data.add("member", member(r));
            data.add("banner", st.table("school_banners").deepCopy());
            data.add("focuss", st.table("school_banners").deepCopy());
        }
        JsonObject items = items(rows, r, "共" + rows.size() + "所院校");
        JsonObject itemsShare = new JsonObject();
        itemsShare.addProperty("title", "院校简章");
        itemsShare.addProperty("imgUrl", "{base}files/school.png");
        itemsShare.addProperty("desc", "共" + rows.size() + "所院校");
        itemsShare.addProperty("link", "{base}files/school-2.html");
        items.add("share", itemsShare);
        data.add("items", items);
        return data;
    }

    private static Object synergyList(Req r) {
        Store st = r.store();
        String type = r.str("type", "");
        JsonArray tags = new JsonArray();
        for (JsonElement e : st.table("synergy_tags")) {
            if (is(e.getAsJsonObject(), "type", type)) tags.add(idName(s(e.getAsJsonObject(), "id"), s(e.getAsJsonObject(), "name")));
        }
        // The first answer fills the first tag's page: without a tag it lists that tag's schools.
        String tag = r.str("tag", tags.size() == 0 ? "" : s(tags.get(0).getAsJsonObject(), "id"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : st.table("synergy_schools")) {
            JsonObject o = e.getAsJsonObject();
            if (!is(o, "type", type) || !is(o, "tag", tag)) continue;
            JsonObject row = o.deepCopy();
            JsonObject t = st.findById("synergy_tags", "id", s(o, "tag"));
            // The row's description line shows its tag: the tag's name.
            row.addProperty("tag", t == null ? "" : s(t, "name"));
            rows.add(row);
        }
        int page = r.page();
        int size = r.pageSize();
        JsonObject data = new JsonObject();
        data.add("tags", tags);
        data.add("share", share("合作院校", "海外合作院校一览", "{base}files/school-2.html"));
        data.add("focuss", st.table("school_banners").deepCopy());
        data.add("content", Store.page(rows, page, size));
        data.add("page", Store.pageInfo(rows.size(), page, size));
        return data;
    }

    // ---- handbooks and papers ----

    private static Object handbookIndex(Req r) {
        Store st = r.store();
        String type = r.str("type", "");
        JsonArray rows = new JsonArray();
        for (JsonElement e : st.table("handbooks")) {
            JsonObject o = e.getAsJsonObject();
            if (!is(o, "type", type) || !is(o, "category", r.str("category", "")) || !is(o, "direction", r.str("direction", ""))
                    || !is(o, "year", r.str("years", ""))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", s(o, "id"));
            item.addProperty("name", s(o, "name"));
            item.addProperty("title", s(o, "year"));
            item.addProperty("browse_number", s(o, "browse_number"));
            item.addProperty("icon", s(o, "image"));
            item.addProperty("logo", s(o, "image"));
            item.addProperty("description", s(o, "focus"));
            item.addProperty("count_number", String.valueOf(st.where("papers", "handbook_id", s(o, "id")).size()));
            item.addProperty("collection_id", "0");
            item.addProperty("url", link("meldano://reference/question/cover", "id", s(o, "id"), "title", s(o, "name"),
                    "type", s(o, "type"), "prefix", r.str("prefix", "")));
            rows.add(item);
        }
        JsonObject data = new JsonObject();
        if ("1".equals(r.str("is_option", ""))) {
            data.add("category", st.table("handbook_categories").deepCopy());
            data.add("direction", st.table("school_directions").deepCopy());
            data.add("years", st.table("handbook_years").deepCopy());
            data.add("share", share("历年真题", "艺考历年真题与模拟题", "{base}files/school-2.html"));
            data.add("member", member(r));
        }
        data.add("items", items(rows, r, "共" + rows.size() + "套试题"));
        return data;
    }

    private static Object handbookCover(Req r) {
        Store st = r.store();
        JsonObject hb = st.findById("handbooks", "id", r.str("id"));
        if (hb == null) throw new ApiException(404, "试题不存在");
        hb.addProperty("browse_number", String.valueOf(num(s(hb, "browse_number")) + 1));
        JsonObject info = new JsonObject();
        info.addProperty("name", s(hb, "name"));
        info.addProperty("count_number", String.valueOf(takers(st, s(hb, "id"))));
        info.addProperty("browse_number", s(hb, "browse_number"));
        info.addProperty("image", s(hb, "image"));
        info.addProperty("test_type", s(hb, "test_type"));
        info.addProperty("type", "2".equals(s(hb, "type")) ? "类型:模拟题" : "类型:真题");
        info.addProperty("focus", s(hb, "focus"));
        info.addProperty("member_name", s(hb, "member_name"));
        info.addProperty("member_url", s(hb, "member_url"));
        JsonObject button = new JsonObject();
        button.addProperty("title", "开始答题");
        button.addProperty("url", link("meldano://reference/handbook/details", "id", s(hb, "id"), "type", s(hb, "type"),
                "prefix", r.str("prefix", "")));
        button.addProperty("background", s(hb, "background").isEmpty() ? "#0A84FF" : s(hb, "background"));
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("button", button);
        JsonArray preview = hb.has("preview") ? hb.getAsJsonArray("preview") : new JsonArray();
        if (preview.size() > 0) {
            JsonObject covers = new JsonObject();
            covers.add("preview", preview.deepCopy());
            covers.addProperty("thumb", s(hb, "thumb"));
            data.add("covers", covers);
            JsonObject previewButton = new JsonObject();
            previewButton.addProperty("title", "试卷预览");
            data.add("previewButton", previewButton);
        }
        return data;
    }

    private static Object handbookDetails(Req r) {
        Store st = r.store();
        String me = me(r);
        JsonObject hb = st.findById("handbooks", "id", r.str("id"));
        if (hb == null) throw new ApiException(404, "试题不存在");
        String direction = r.str("direction", "0");
        // A direction none of the set's papers has (the home tab's, say) is answered as for "0": all of them.
        boolean held = false;
        for (JsonElement e : st.where("papers", "handbook_id", s(hb, "id"))) held |= is(e.getAsJsonObject(), "direction", direction);
        if (!held) direction = "0";
        String year = r.str("year", "0");
        JsonArray rows = new JsonArray();
        JsonArray directions = new JsonArray();
        JsonArray years = new JsonArray();
        for (JsonElement e : st.where("papers", "handbook_id", s(hb, "id"))) {
            JsonObject p = e.getAsJsonObject();
            JsonObject dir = st.findById("school_directions", "id", s(p, "direction"));
            if (dir != null && !directions.contains(dir)) directions.add(dir.deepCopy());
            JsonObject y = st.findById("handbook_years", "id", s(p, "year"));
            if (y != null && !years.contains(y)) years.add(y.deepCopy());
            if ((!direction.equals("0") && !is(p, "direction", direction)) || (!year.equals("0") && !is(p, "year", year))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", s(p, "id"));
            item.addProperty("name", s(p, "name"));
            item.addProperty("title", dir == null ? "" : s(dir, "name"));
            item.addProperty("browse_number", s(p, "browse_number"));
            item.addProperty("icon", s(hb, "image"));
            JsonArray qs = codeQuestions(st, s(p, "id"));
            item.addProperty("description", "已做 " + answeredCount(st, me, qs) + "/" + qs.size());
            item.addProperty("collection_id", "0");
            item.addProperty("url", link("meldano://reference/question/details", "id", s(p, "id"), "code", s(p, "id"),
                    "title", s(p, "name")));
            rows.add(item);
        }
        JsonObject data = new JsonObject();
        if ("1".equals(r.str("init", ""))) {
            JsonObject info = new JsonObject();
            info.addProperty("id", s(hb, "id"));
            info.addProperty("name", s(hb, "name"));
            info.addProperty("logo", s(hb, "image"));
            info.addProperty("background", s(hb, "background"));
            data.add("info", info);
            data.add("share", share(s(hb, "name"), s(hb, "focus"), s(hb, "member_url")));
            data.add("member", member(r));
            data.add("direction", directions);
            data.addProperty("direction_id", direction);
            data.add("year", years);
        }
        data.add("items", items(rows, r, ""));
        return data;
    }

    // ---- questions ----

    private static Object questionDetails(Req r) {
        Store st = r.store();
        String key = r.str("code", "").isEmpty() ? r.str("id", "") : r.str("code", "");
        JsonArray qs;
        if ("10009".equals(key)) {
            qs = new JsonArray();
            for (JsonElement e : st.table("questions")) {
                if (st.findById("papers", "id", s(e.getAsJsonObject(), "code")) == null) qs.add(e);
            }
        } else {
            qs = codeQuestions(st, key);
        }
        JsonObject paper = st.findById("papers", "id", key);
        if (paper != null && r.page() == 1) paper.addProperty("browse_number", String.valueOf(num(s(paper, "browse_number")) + 1));
        JsonObject data = questionData(st, me(r), qs, r.page(), r.pageSize(), r.baseUrl());
        data.addProperty("focus", paper == null ? "" : s(paper, "focus"));
        data.add("share", share(paper == null ? "刷题练习" : s(paper, "name"), "艺考题库在线练习", "{base}files/school-2.html"));
        return data;
    }

    private static Object questionError(Req r) {
        String me = s(r.user(), "id");
        JsonObject data = questionData(r.store(), me, errorQuestions(r.store(), me), r.page(), r.pageSize(), r.baseUrl());
        data.add("share", share("错题本", "艺考题库错题本", "{base}files/school-2.html"));
        return data;
    }

    private static Object broadcastDetails(Req r) {
        JsonObject b = r.store().findById("broadcasts", "id", r.str("id"));
        if (b == null) throw new ApiException(404, "内容不存在");
        JsonObject data = new JsonObject();
        PayloadCodec.put(data, b, r.baseUrl());
        data.add("share", share(s(b, "title"), "艺考资讯广播", "{base}files/school-2.html"));
        return data;
    }

    private static Object questionStatus(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        String type = r.str("type", "");
        JsonArray qs;
        if ("-1".equals(type)) {
            qs = errorQuestions(st, me);
        } else if ("-2".equals(type)) {
            qs = new JsonArray();
            for (JsonElement e : st.where("collections", "member_id", me)) {
                JsonObject c = e.getAsJsonObject();
                JsonObject q = "101".equals(s(c, "type")) ? st.findById("questions", "id", s(c, "target_id")) : null;
                if (q != null) qs.add(q);
            }
        } else {
            String code = r.str("code", "");
            qs = codeQuestions(st, code.isEmpty() ? r.str("id", "") : code);
        }
        JsonArray content = new JsonArray();
        for (JsonElement e : Store.page(qs, r.page(), r.pageSize())) {
            JsonObject q = e.getAsJsonObject();
            JsonObject a = answer(st, me, s(q, "id"));
            JsonObject item = new JsonObject();
            item.addProperty("type", s(q, "type"));
            item.addProperty("my_is_error", a == null ? "" : s(a, "my_is_error"));
            content.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.add("page", Store.pageInfo(qs.size(), r.page(), r.pageSize()));
        return data;
    }

    private static Object exerciseUpdate(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        JsonElement list = r.params().get("questions");
        if (list != null && list.isJsonPrimitive()) list = JsonParser.parseString(list.getAsString());
        if (list == null || !list.isJsonArray()) throw new ApiException(400, "没有答案");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            JsonObject q = st.findById("questions", "id", s(in, "question_id"));
            if (q == null) continue;
            JsonObject a = answer(st, me, s(q, "id"));
            if (a == null) {
                a = new JsonObject();
                a.addProperty("id", String.valueOf(st.nextId()));
                a.addProperty("member_id", me);
                a.addProperty("question_id", s(q, "id"));
                st.table("question_answers").add(a);
            }
            String result = judge(q, s(in, "answer"));
            a.addProperty("answer", s(in, "answer"));
            a.addProperty("my_is_error", result);
            a.addProperty("create_date", Store.now());
            if ("1".equals(result)) addError(st, me, s(q, "id"));
        }
        r.msg("提交成功");
        return null;
    }

    private static Object recoveryUpdate(Req r) {
        JsonObject q = r.store().findById("questions", "id", r.str("question_id"));
        if (q == null) throw new ApiException(404, "题目不存在");
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(r.store().nextId()));
        row.addProperty("member_id", me(r));
        row.addProperty("question_id", s(q, "id"));
        row.addProperty("type", r.str("type", ""));
        row.addProperty("describe", r.str("describe", ""));
        row.addProperty("create_date", Store.now());
        r.store().table("question_recoveries").add(row);
        r.msg("感谢反馈，我们会尽快核实");
        return null;
    }

    private static Object errorUpdate(Req r) {
        String me = s(r.user(), "id");
        for (String id : csv(r.str("ids", ""))) {
            if (r.store().findById("questions", "id", id) != null) addError(r.store(), me, id);
        }
        r.msg("已加入错题本");
        return null;
    }

    private static Object errorDelete(Req r) {
        String me = s(r.user(), "id");
        java.util.List<String> ids = csv(r.str("ids", ""));
        Iterator<JsonElement> it = r.store().table("question_errors").iterator();
        while (it.hasNext()) {
            JsonObject o = it.next().getAsJsonObject();
            if (s(o, "member_id").equals(me) && ids.contains(s(o, "question_id"))) it.remove();
        }
        r.msg("已移出错题本");
        return null;
    }

    /**
     * The answer object of a question list: encrypted {content: one page of questions with the
     * caller's answer state, page}, plus error_number, right_number, words_number (subjective) and
     * waits_number (not answered) over the whole list.
     */
    private static JsonObject questionData(Store st, String me, JsonArray qs, int page, int size, String baseUrl) {
        int right = 0;
        int wrong = 0;
        int words = 0;
        int waits = 0;
        for (JsonElement e : qs) {
            JsonObject a = answer(st, me, s(e.getAsJsonObject(), "id"));
            if (!objective(e.getAsJsonObject())) words++;
            if (a == null) waits++;
            else if ("2".equals(s(a, "my_is_error"))) right++;
            else if ("1".equals(s(a, "my_is_error"))) wrong++;
        }
        JsonArray content = new JsonArray();
        for (JsonElement e : Store.page(qs, page, size)) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            JsonObject a = answer(st, me, s(q, "id"));
            q.addProperty("my_answer", a == null ? "" : s(a, "answer"));
            q.addProperty("my_is_error", a == null ? "" : s(a, "my_is_error"));
            String type = st.findById("papers", "id", s(q, "code")) == null ? "101" : "102";
            q.addProperty("collection_id", collectionId(st, me, type, s(q, "id")));
            content.add(q);
        }
        JsonObject payload = new JsonObject();
        payload.add("content", content);
        payload.add("page", Store.pageInfo(qs.size(), page, size));
        JsonObject data = new JsonObject();
        PayloadCodec.put(data, payload, baseUrl);
        data.addProperty("error_number", wrong);
        data.addProperty("right_number", right);
        data.addProperty("words_number", words);
        data.addProperty("waits_number", waits);
        return data;
    }

    /** Questions whose code is code, in table order; empty for an empty code. */
    static JsonArray codeQuestions(Store st, String code) {
        return code.isEmpty() ? new JsonArray() : st.where("questions", "code", code);
    }

    /** How many of the questions the member has answered. */
    static int answeredCount(Store st, String me, JsonArray qs) {
        int n = 0;
        for (JsonElement e : qs) {
            if (answer(st, me, s(e.getAsJsonObject(), "id")) != null) n++;
        }
        return n;
    }

    /** The id of the member's collection of (type, target), "0" when none. */
    static String collectionId(Store st, String me, String type, String target) {
        if (me.isEmpty()) return "0";
        for (JsonElement e : st.where("collections", "member_id", me)) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "type").equals(type) && s(c, "target_id").equals(target)) return s(c, "id");
        }
        return "0";
    }

    private static JsonArray errorQuestions(Store st, String me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.where("question_errors", "member_id", me)) {
            JsonObject q = st.findById("questions", "id", s(e.getAsJsonObject(), "question_id"));
            if (q != null) out.add(q);
        }
        return out;
    }

    private static void addError(Store st, String me, String questionId) {
        for (JsonElement e : st.where("question_errors", "member_id", me)) {
            if (s(e.getAsJsonObject(), "question_id").equals(questionId)) return;
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(st.nextId()));
        row.addProperty("member_id", me);
        row.addProperty("question_id", questionId);
        row.addProperty("create_date", Store.now());
        st.table("question_errors").add(row);
    }

    private static JsonObject answer(Store st, String me, String questionId) {
        if (me.isEmpty()) return null;
        for (JsonElement e : st.where("question_answers", "member_id", me)) {
            if (s(e.getAsJsonObject(), "question_id").equals(questionId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Members who answered a question of the handbook's papers. */
    private static int takers(Store st, String handbookId) {
        java.util.Set<String> members = new java.util.HashSet<>();
        for (JsonElement p : st.where("papers", "handbook_id", handbookId)) {
            for (JsonElement q : codeQuestions(st, s(p.getAsJsonObject(), "id"))) {
                for (JsonElement a : st.where("question_answers", "question_id", s(q.getAsJsonObject(), "id"))) {
                    members.add(s(a.getAsJsonObject(), "member_id"));
                }
            }
        }
        return members.size();
    }

    private static boolean objective(JsonObject q) {
        String t = s(q, "type");
        return t.equals("1") || t.equals("2") || t.equals("3");
    }

    /** "2" right, "1" wrong (choice letters compared in any order and case), "3" subjective. */
    private static String judge(JsonObject q, String answer) {
        if (!objective(q)) return "3";
        return letters(answer).equals(letters(s(q, "answer"))) ? "2" : "1";
    }

    private static String letters(String text) {
        char[] c = text.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    // ---- small helpers ----

    private static JsonObject items(JsonArray rows, Req r, String footer) {
        JsonObject items = new JsonObject();
        items.add("content", Store.page(rows, r.page(), r.pageSize()));
        items.add("page", Store.pageInfo(rows.size(), r.page(), r.pageSize()));
        items.addProperty("footer_describe", footer);
        return items;
    }

    static JsonObject share(String title, String describe, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("describe", describe);
        o.addProperty("url", url);
        o.addProperty("image", "{base}files/school.png");
        return o;
    }

    /** The member (VIP) bar to the members' course page, displayed to whoever is not a member (users.member_is_vip). */
    static JsonObject member(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("title", "开通会员，专享课程免费学");
        o.addProperty("url", "meldano://bk_vip/course?free_type=1");
        o.addProperty("is_display", "1".equals(s(r.optUser(), "member_is_vip")) ? "0" : "1");
        o.addProperty("background", "#0A84FF");
        return o;
    }

    /** A link with URL-encoded query values, pairs given as key, value, key, value... */
    static String link(String base, String... kv) {
        StringBuilder b = new StringBuilder(base);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] == null || kv[i + 1].isEmpty()) continue;
            b.append(b.indexOf("?") < 0 ? '?' : '&').append(kv[i]).append('=')
                    .append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return b.toString();
    }

    /** True when the wanted value is empty or equals the row's key. */
    private static boolean is(JsonObject o, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || s(o, key).equals(wanted);
    }

    /** True when wanted is empty or one of its comma-separated ids is in the row's array key. */
    private static boolean inList(JsonObject o, String key, String wanted) {
        if (wanted == null || wanted.isEmpty()) return true;
        JsonArray a = o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
        for (String w : csv(wanted)) {
            for (JsonElement e : a) {
                if (e.getAsString().equals(w)) return true;
            }
        }
        return false;
    }

    static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String me(Req r) {
        JsonObject u = r.optUser();
        return u == null ? "" : s(u, "id");
    }

}
