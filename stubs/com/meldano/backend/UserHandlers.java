// Stand-in for the app's backend server (not served): teachers, organisations and students —
// lists with filters and distance, profile pages, services and booking (table "orders"), follows,
// block list, reports, images and student cases.
package com.meldano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.meldano.backend.BbsHandlers.paged;
import static com.meldano.backend.Store.s;
import static com.meldano.backend.Store.idName;
import static com.meldano.backend.Store.money;


public final class UserHandlers {

    private UserHandlers() {
    }

    public static void register(Api api, Store store) {
        store.loadSeed("user");
        api.on("user_list_v2", UserHandlers::userList);
        api.on("quality_teacher", UserHandlers::qualityTeacher);
        api.on("user_test_teacher", UserHandlers::testTeachers);
        api.on("user_test_teacher2", UserHandlers::testTeachers);
        api.on("user_teacher", UserHandlers::userTeacher);
        api.on("user_index_v4", UserHandlers::userIndexV4);
        api.on("user_index_v2", UserHandlers::userIndexV2);
        api.on("user_introduction", UserHandlers::introduction);
        api.on("teacher_auth", UserHandlers::teacherAuth);
        api.on("service_list", r -> serviceItems(r.store(), requireUser(r, r.str("id")), true));
        api.on("service_detailed", UserHandlers::serviceDetailed);
        api.on("attention", UserHandlers::attention);
        api.on("attention_update", r -> follow(r, true));
        api.on("attention_delete", r -> follow(r, false));
        api.on("help", UserHandlers::help);
        api.on("black", UserHandlers::black);
        api.on("black_update", r -> block(r, true));
        api.on("black_delete", r -> block(r, false));
        api.on("whistleblowing_update", UserHandlers::report);
        api.on("signup_check", UserHandlers::signupCheck);
        api.on("user_image", UserHandlers::userImage);
        api.on("user_info", UserHandlers::userInfo);
        api.on("user_student_list", UserHandlers::studentList);
        api.on("user_student_details", UserHandlers::studentDetails);
        api.on("act_cash_invite_money", UserHandlers::inviteMoney);
        api.on("subscribe_update", UserHandlers::subscribeUpdate);
    }

    // ---- lists ----

    private static Object userList(Req r) {
        Store st = r.store();
        JsonObject init = st.table("app_init").get(0).getAsJsonObject();
        String type = r.str("type", "2");
        String direction = r.str("direction", "");
        String district = r.str("district", "");
        List<String> provinces = Store.csv(r.str("province", ""));
        String keyword = r.str("keyword", "");
        Double lng = dbl(r.str("lng"));
        Double lat = dbl(r.str("lat"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!typeMatches(type, s(u, "type"))) continue;
            if (!direction.isEmpty() && !direction.equals(s(u, "direction_code"))) continue;
            if (!district.isEmpty() && !districtMatches(district, u)) continue;
            if (!provinces.isEmpty() && !provinces.contains(s(u, "district_code"))) continue;
            if (!keyword.isEmpty() && !s(u, "name").contains(keyword)) continue;
            rows.add(u);
        }
        String orders = r.str("orders", "");
        if (orders.equals("2")) {
            rows.sort(Comparator.comparingDouble(u -> -evaluateStats(st, s(u, "id")).get("evaluate_score").getAsDouble()));
        } else if (lng != null && lat != null && !orders.equals("0")) {
            rows.sort(Comparator.comparingDouble(u -> distanceKm(u, lng, lat)));
        }
        boolean oneClick = r.str("data", "").equals("4");
        JsonArray all = new JsonArray();
        for (JsonObject u : rows) all.add(oneClick ? organItem(st, u, lng, lat) : listItem(st, u, lng, lat));
        JsonObject out = new JsonObject();
        out.add("content", Store.page(all, r.page(), r.pageSize()));
        out.add("page", Store.pageInfo(all.size(), r.page(), r.pageSize()));
        out.addProperty("title", oneClick ? "为你匹配到" + all.size() + "家机构" : typeName(type));
        if (oneClick) out.add("modal", contactModal(r.optUser()));
        out.add("options", listOptions(init));
        JsonArray focuss = new JsonArray();
        for (JsonElement e : st.table("user_list_focus")) {
            if (typeMatches(type, s(e.getAsJsonObject(), "list_type"))) focuss.add(e);
        }
        out.add("focuss", focuss);
        out.add("evaluation", new JsonArray());
        return out;
    }

    /** "3" (organisations) also matches "4" and "5"; a comma list matches any of its types. */
    private static boolean typeMatches(String wanted, String type) {
        if (wanted.isEmpty()) return !type.equals("1");
        for (String w : Store.csv(wanted)) {
            if (w.equals(type) || (w.equals("3") && (type.equals("4") || type.equals("5")))) return true;
        }
        return false;
    }

    private static String typeName(String type) {
        switch (type) {
            case "1.9":
                return "师哥师姐";
            case "3":
            case "4":
            case "5":
                return "机构";
            default:
                return "老师";
        }
    }

    private static boolean districtMatches(String district, JsonObject u) {
        String[] ids = district.split(",");
        if (!ids[0].equals(s(u, "district_code"))) return false;
        return ids.length < 2 || ids[1].equals(s(u, "city_code"));
    }

    /** Filters: direction (plain list), district (province groups with city options), orders. */
    private static JsonArray listOptions(JsonObject init) {
        JsonArray options = new JsonArray();
        JsonArray dirGroups = new JsonArray();
        dirGroups.add(group("", "全部专业", new JsonArray()));
        for (JsonElement e : init.getAsJsonArray("direction")) {
            JsonObject d = e.getAsJsonObject();
            dirGroups.add(group(s(d, "id"), s(d, "name"), new JsonArray()));
        }
        options.add(option("direction", "专业", dirGroups));
        JsonArray areaGroups = new JsonArray();
        JsonArray allArea = new JsonArray();
        allArea.add(idName("", "全部地区"));
        areaGroups.add(group("", "全部", allArea));
        for (JsonElement e : init.getAsJsonArray("district")) {
            JsonObject p = e.getAsJsonObject();
            JsonArray cities = new JsonArray();
            cities.add(idName(s(p, "id"), "全" + s(p, "name")));
            if (p.has("child")) {
                for (JsonElement c : p.getAsJsonArray("child")) {
                    cities.add(idName(s(p, "id") + "," + s(c.getAsJsonObject(), "id"), s(c.getAsJsonObject(), "name")));
                }
            }
            areaGroups.add(group(s(p, "id"), s(p, "name"), cities));
        }
        options.add(option("district", "地区", areaGroups));
        JsonArray orderGroups = new JsonArray();
        orderGroups.add(group("", "默认排序", new JsonArray()));
        orderGroups.add(group("1", "距离最近", new JsonArray()));
        orderGroups.add(group("2", "评分最高", new JsonArray()));
        options.add(option("orders", "排序", orderGroups));
        return options;
    }

    private static JsonObject option(String key, String name, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("name", name);
        o.addProperty("image", "");
        o.add("items", items);
        return o;
    }

    private static JsonObject group(String id, String name, JsonArray items) {
        JsonObject o = idName(id, name);
        o.add("items", items);
        return o;
    }

    /** A row of user_list_v2 (style user_list_item). */
    static JsonObject listItem(Store st, JsonObject u, Double lng, Double lat) {
        JsonObject o = new JsonObject();
        String id = s(u, "id");
        o.addProperty("id", id);
        o.addProperty("style", "user_list_item");
        o.addProperty("name", s(u, "name"));
        o.addProperty("url", "meldano://member?id=" + id);
        o.addProperty("image", s(u, "avatar"));
        o.addProperty("description", s(u, "description"));
        o.addProperty("type", s(u, "type"));
        o.addProperty("level", s(u, "level"));
        o.addProperty("level_url", s(u, "level_url"));
        o.addProperty("member_is_vip", s(u, "member_is_vip"));
        o.addProperty("check_in_vip", s(u, "check_in_vip"));
        JsonObject ev = evaluateStats(st, id);
        o.addProperty("evaluate_number", s(ev, "evaluate_number"));
        o.addProperty("evaluate_score", s(ev, "evaluate_score"));
        o.addProperty("evaluate_good", s(ev, "evaluate_good"));
        o.addProperty("local", lng == null || lat == null || s(u, "lng").isEmpty()
                ? s(u, "district") + s(u, "city") : String.format(Locale.US, "%.1fkm", distanceKm(u, lng, lat)));
        return o;
    }

    /** A row of one-click matching (style organ_list_item: a card with a tick box). */
    private static JsonObject organItem(Store st, JsonObject u, Double lng, Double lat) {
        JsonObject o = listItem(st, u, lng, lat);
        o.addProperty("style", "organ_list_item");
        o.addProperty("level_icon", s(u, "level_icon"));
        JsonArray tags = new JsonArray();
        for (String t : new String[]{s(u, "direction"), s(u, "city"), "10".equals(s(u, "check_code")) ? "已认证" : ""}) {
            if (!t.isEmpty()) tags.add(t);
        }
        o.add("tags", tags);
        return o;
    }

    /** The contact form shown before the ticked organisations are sent (onekey_submit). */
    private static JsonObject contactModal(JsonObject me) {
        JsonArray content = new JsonArray();
        String[][] rows = {{"modal_item_input", "name", "姓名", s(me, "name")},
                {"modal_item_input", "mobile", "手机号", s(me, "mobile")}, {"modal_item_button", "", "提交", ""}};
        for (String[] f : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("style", f[0]);
            o.addProperty("key", f[1]);
            o.addProperty("name", f[2]);
            o.addProperty("value", f[3]);
            content.add(o);
        }
        JsonObject modal = new JsonObject();
        modal.addProperty("title", "留下联系方式，机构老师会尽快联系你");
        modal.add("content", content);
        return modal;
    }

    private static Object qualityTeacher(Req r) {
        Store st = r.store();
        JsonArray content = new JsonArray();
        JsonObject head = new JsonObject();
        head.addProperty("style", "teacher_head_banner");
        head.addProperty("title", "优质名师");
        head.addProperty("subtitle", "认证名师一对一专业测评");
        content.add(head);
        String me = memberId(r);
        for (JsonElement e : st.where("users", "type", "2")) {
            JsonObject u = e.getAsJsonObject();
            if (!"10".equals(s(u, "check_code"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("style", "quality_teacher_item");
            o.addProperty("id", s(u, "id"));
            o.addProperty("name", s(u, "name"));
            o.addProperty("avatar", s(u, "avatar"));
            o.addProperty("school", s(u, "school"));
            o.addProperty("specialty", s(u, "specialty"));
            o.addProperty("test_url", "meldano://test/teacher?teacher_id=" + s(u, "id"));
            o.addProperty("button", "预约测评");
            o.addProperty("is_subscribe", booked(st, me, s(u, "id")) ? "1" : "0");
            content.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("content", content);
        return out;
    }

    /** Teachers of an organisation (id), or all teachers nearest first (no id). */
    private static Object testTeachers(Req r) {
        Store st = r.store();
        String organ = r.str("id", "");
        Double lng = dbl(r.str("lng"));
        Double lat = dbl(r.str("lat"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.where("users", "type", "2")) {
            JsonObject u = e.getAsJsonObject();
            if (organ.isEmpty() || organ.equals(s(u, "organ_id"))) rows.add(u);
        }
        if (organ.isEmpty() && lng != null && lat != null) rows.sort(Comparator.comparingDouble(u -> distanceKm(u, lng, lat)));
        String me = memberId(r);
        JsonArray all = new JsonArray();
        for (JsonObject u : rows) {
            String id = s(u, "id");
            JsonObject o = new JsonObject();
            o.addProperty("style", "user_teacher_item");
            o.addProperty("teacher_id", id);
            o.addProperty("name", s(u, "name"));
            o.addProperty("avatar", s(u, "avatar"));
            o.addProperty("certificate", "10".equals(s(u, "check_code")) ? "1" : "0");
            o.addProperty("specialty", s(u, "specialty"));
            o.addProperty("professor", s(u, "duty"));
            o.addProperty("test_info", s(u, "school"));
            JsonArray bookers = bookings(st, id);
            o.addProperty("test_number", bookers.size());
            o.addProperty("evaluate_good", evaluateStats(st, id).get("evaluate_good").getAsInt());
            o.addProperty("is_subscribe", booked(st, me, id) ? "1" : "0");
            o.addProperty("url", "meldano://member?id=" + id);
            o.addProperty("test_url", "meldano://test/teacher?teacher_id=" + id);
            JsonArray members = new JsonArray();
            for (JsonElement b : bookers) {
                JsonObject booker = st.findById("users", "id", s(b.getAsJsonObject(), "member_id"));
                if (booker != null && members.size() < 5) {
                    JsonObject a = new JsonObject();
                    a.addProperty("avatar", s(booker, "avatar"));
                    members.add(a);
                }
            }
            o.add("members", members);
            all.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("content", Store.page(all, r.page(), r.pageSize()));
        out.add("page", Store.pageInfo(all.size(), r.page(), r.pageSize()));
        out.addProperty("title", "测评老师");
        return out;
    }

    // ---- profile pages ----

    private static Object userTeacher(Req r) {
        JsonObject u = requireUser(r, r.str("id"));
        JsonObject out = memberJson(r.store(), u);
        out.add("images", images(r.store(), s(u, "id"), null));
        return out;
    }

    /** The profile page (EntityPersonal): header, blocks by style, buttons, share, subjects. */
    private static Object userIndexV4(Req r) {
        Store st = r.store();
        JsonObject u = requireUser(r, r.str("id"));
        String id = s(u, "id");
        String me = memberId(r);
        boolean organ = isOrgan(u);
        JsonArray content = new JsonArray();
        JsonObject header = new JsonObject();
        header.addProperty("style", "user_header");
        header.addProperty("id", id);
        header.addProperty("name", s(u, "name"));
        header.addProperty("type", s(u, "type"));
        header.addProperty("image", s(u, "image"));
        header.addProperty("video", s(u, "video"));
        header.addProperty("gender", s(u, "gender"));
        header.addProperty("avatar", s(u, "avatar"));
        header.addProperty("message_url", "meldano://message/member?id=" + id + "&title=" + s(u, "name"));
        header.addProperty("is_oneself", id.equals(me));
        header.addProperty("black", AccountHandlers.findRow(st, "blacks", me, "target_id", id, null) != null);
        header.addProperty("attention", AccountHandlers.findRow(st, "attentions", me, "target_id", id, null) != null);
        header.addProperty("member_is_vip", s(u, "member_is_vip"));
        header.addProperty("level", s(u, "level"));
        header.addProperty("level_url", s(u, "level_url"));
        header.addProperty("level_icon", s(u, "level_icon"));
        header.addProperty("school", s(u, "school"));
        header.addProperty("specialty", s(u, "specialty"));
        JsonArray tags = new JsonArray();
        for (String t : new String[]{s(u, "direction"), s(u, "district"), "10".equals(s(u, "check_code")) ? "已认证" : ""}) {
            if (!t.isEmpty()) tags.add(t);
        }
        header.add("tags", tags);
        header.addProperty("tags_url", "meldano://member/introduction?id=" + id);
        content.add(header);
        if (!s(u, "description").isEmpty()) {
            JsonObject d = new JsonObject();
            d.addProperty("style", "user_describe");
            d.addProperty("title", organ ? "机构简介" : "个人简介");
            d.addProperty("describe", s(u, "description"));
            d.addProperty("icon", "");
            d.addProperty("url", "meldano://member/introduction?id=" + id);
            content.add(d);
        }
        JsonArray services = serviceItems(st, u, false);
        if (services.size() > 0) {
            content.add(titleBlock("服务项目"));
            JsonObject b = new JsonObject();
            b.addProperty("style", "user_service");
            b.add("items", services);
            content.add(b);
        }
        JsonArray teachers = new JsonArray();
        for (JsonElement e : st.where("users", "organ_id", id)) {
            JsonObject t = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", s(t, "id"));
            item.addProperty("name", s(t, "name"));
            item.addProperty("image", s(t, "avatar"));
            item.addProperty("description", s(t, "description"));
            item.addProperty("url", "meldano://member?id=" + s(t, "id"));
            teachers.add(item);
        }
        if (teachers.size() > 0) {
            content.add(titleBlock("任课老师"));
            JsonObject b = new JsonObject();
            b.addProperty("style", "user_teacher");
            b.add("items", teachers);
            content.add(b);
        }
        JsonArray imgs = new JsonArray();
        JsonArray videos = new JsonArray();
        for (JsonElement e : images(st, id, null)) {
            JsonObject i = e.getAsJsonObject();
            (s(i, "video").isEmpty() ? imgs : videos).add(i);
        }
        if (imgs.size() > 0) {
            content.add(titleBlock("图片"));
            JsonObject b = new JsonObject();
            b.addProperty("style", "user_image");
            b.addProperty("is_more", imgs.size() > 6 ? "1" : "0");
            b.addProperty("url", "meldano://member/imageslist?id=" + id + "&type=" + (organ ? "2x" : "10"));
            b.add("items", Store.page(imgs, 1, 6));
            content.add(b);
        }
        if (videos.size() > 0) {
            JsonObject b = new JsonObject();
            b.addProperty("style", "user_video");
            b.addProperty("url", "meldano://member/imageslist?id=" + id + "&type=101");
            b.add("items", videos);
            content.add(b);
        }
        JsonArray students = st.where("students", "user_id", id);
        if (students.size() > 0) {
            JsonObject b = new JsonObject();
            b.addProperty("style", "user_student");
            b.addProperty("url", "meldano://user/student/list?category=1&user_id=" + id);
            JsonArray items = new JsonArray();
            for (JsonElement e : Store.page(students, 1, 4)) items.add(studentItem(e.getAsJsonObject()));
            b.add("items", items);
            content.add(b);
        }
        JsonArray articles = st.where("articles", "member_id", id);
        for (JsonElement e : Store.page(articles, 1, 3)) {
            JsonObject a = HomeHandlers.documentItem(e.getAsJsonObject());
            a.addProperty("style", "article_list");
            content.add(a);
        }
        JsonArray evs = evaluates(st, id);
        if (evs.size() > 0) {
            content.add(titleBlock("评价(" + evs.size() + ")"));
            for (JsonElement e : Store.page(evs, 1, 3)) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("style", "comment_list");
                content.add(c);
            }
        }
        // The tab bar comes last.
        JsonArray tabs = new JsonArray();
        tabs.add(idName("1", "动态"));
        tabs.add(idName("2", "回答"));
        tabs.add(idName("3", "文章"));
        if (!"1".equals(s(u, "type"))) tabs.add(idName("4", "评价"));
        JsonObject tabBlock = new JsonObject();
        tabBlock.addProperty("style", "user_tags");
        tabBlock.add("items", tabs);
        content.add(tabBlock);
        JsonObject out = new JsonObject();
        out.add("content", content);
        JsonObject share = new JsonObject();
        share.addProperty("title", s(u, "name"));
        share.addProperty("content", s(u, "description"));
        share.addProperty("describe", s(u, "description"));
        share.addProperty("image", s(u, "avatar"));
        share.addProperty("url", "meldano://member?id=" + id);
        out.add("share", share);
        if (!id.equals(me) && !"1".equals(s(u, "type"))) {
            JsonObject button = new JsonObject();
            button.addProperty("title", services.size() > 0 ? "预约" : "私信");
            button.addProperty("url", services.size() > 0 ? "meldano://teacher/servicelist?id=" + id
                    : "meldano://message/member?id=" + id + "&title=" + s(u, "name"));
            out.add("bottom_button", button);
        }
        out.add("subjects", subjects(st, id, 1, 10));
        return out;
    }

    /** The legacy profile (TeacherInfo). */
    private static Object userIndexV2(Req r) {
        Store st = r.store();
        JsonObject u = requireUser(r, r.str("id"));
        String id = s(u, "id");
        String me = memberId(r);
        JsonObject out = new JsonObject();
        out.addProperty("attention", AccountHandlers.findRow(st, "attentions", me, "target_id", id, null) != null);
        out.addProperty("black", AccountHandlers.findRow(st, "blacks", me, "target_id", id, null) != null);
        out.add("member", memberJson(st, u));
        out.add("subjects", subjects(st, id, 1, 3));
        out.add("services", serviceItems(st, u, true));
        JsonArray imgs = new JsonArray();
        JsonArray videos = new JsonArray();
        for (JsonElement e : images(st, id, null)) {
            (s(e.getAsJsonObject(), "video").isEmpty() ? imgs : videos).add(e);
        }
        out.add("images", imgs);
        out.add("videos", videos);
        JsonArray teachers = new JsonArray();
        for (JsonElement e : st.where("users", "organ_id", id)) {
            JsonObject t = e.getAsJsonObject();
            JsonObject img = new JsonObject();
            img.addProperty("id", s(t, "id"));
            img.addProperty("name", s(t, "name"));
            img.addProperty("image", s(t, "avatar"));
            img.addProperty("description", s(t, "description"));
            img.addProperty("url", "meldano://member?id=" + s(t, "id"));
            teachers.add(img);
        }
        out.add("teachers", teachers);
        JsonArray docs = new JsonArray();
        JsonArray articles = st.where("articles", "member_id", id);
        for (JsonElement e : Store.page(articles, 1, 3)) docs.add(HomeHandlers.documentItem(e.getAsJsonObject()));
        if (articles.size() > 0) out.add("article", HomeHandlers.documentItem(articles.get(0).getAsJsonObject()));
        JsonObject documents = new JsonObject();
        documents.add("content", docs);
        documents.addProperty("count", String.valueOf(articles.size()));
        out.add("documents", documents);
        out.add("evaluates", evaluateBlock(st, u, 3));
        if (isOrgan(u)) {
            JsonObject organ = listItem(st, u, null, null);
            out.add("organ", organ);
        }
        return out;
    }

    private static Object introduction(Req r) {
        Store st = r.store();
        JsonObject u = requireUser(r, r.str("id"));
        String id = s(u, "id");
        JsonArray content = new JsonArray();
        JsonObject head = new JsonObject();
        head.addProperty("style", "user_introduction_image");
        head.addProperty("name", s(u, "name"));
        head.addProperty("image", s(u, "avatar"));
        content.add(head);
        JsonArray tags = new JsonArray();
        for (String t : new String[]{s(u, "direction"), s(u, "specialty"), s(u, "district")}) {
            if (!t.isEmpty()) tags.add(t);
        }
        JsonObject tagRow = new JsonObject();
        tagRow.addProperty("style", "user_introduction_tag");
        tagRow.addProperty("title", "标签");
        tagRow.add("tags", tags);
        content.add(tagRow);
        String[][] items = {{"个人简介", "description"}, {"学校", "school"}, {"教学经历", "teacher_experience"},
                {"教学成果", "teacher_result"}, {"教学理念", "teacher_talk"}, {"地址", "address"}};
        for (String[] it : items) {
            if (s(u, it[1]).isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("style", "user_introduction_item");
            o.addProperty("title", it[0]);
            o.addProperty("describe", s(u, it[1]));
            content.add(o);
        }
        JsonArray imgs = images(st, id, null);
        if (imgs.size() > 0) {
            JsonObject t = new JsonObject();
            t.addProperty("style", "user_title");
            t.addProperty("name", "相册");
            content.add(t);
            JsonObject b = new JsonObject();
            b.addProperty("style", "user_image");
            b.add("items", imgs);
            content.add(b);
        }
        JsonObject out = new JsonObject();
        out.addProperty("type", s(u, "type"));
        out.add("content", content);
        return out;
    }

    private static Object teacherAuth(Req r) {
        JsonObject u = requireUser(r, r.str("id"));
        JsonObject out = new JsonObject();
        out.addProperty("type", s(u, "type"));
        out.addProperty("title", "认证说明");
        out.addProperty("description", s(u, "name") + "的认证信息");
        JsonArray items = new JsonArray();
        String[][] kinds = {{"identity", "身份认证", "identity_auth"}, {"education", "学历认证", "education_auth"},
                {"specialty", "专业认证", "specialty_auth"}};
        for (String[] k : kinds) {
            JsonObject i = new JsonObject();
            i.addProperty("type", k[0]);
            i.addProperty("title", k[1]);
            i.addProperty("description", "1".equals(s(u, k[2])) ? "已通过" + k[1] : "未认证");
            items.add(i);
        }
        out.add("items", items);
        return out;
    }

    // ---- services, booking ----

    /** A member's services; full Service rows (TeacherInfo.Service) or profile items (with url). */
    private static JsonArray serviceItems(Store st, JsonObject u, boolean full) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.where("services", "teacher_id", s(u, "id"))) {
            JsonObject sv = e.getAsJsonObject();
            if (full) {
                JsonObject o = sv.deepCopy();
                o.addProperty("url", "meldano://teacher/service?id=" + s(sv, "id"));
                out.add(o);
            } else {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "type", "price", "price_unit", "name", "sketch", "type_code"}) {
                    o.addProperty(k, s(sv, k));
                }
                o.addProperty("url", "meldano://teacher/service?id=" + s(sv, "id"));
                out.add(o);
            }
        }
        return out;
    }

    private static Object serviceDetailed(Req r) {
        Store st = r.store();
        JsonObject sv = st.findById("services", "id", r.str("id"));
        if (sv == null) throw new ApiException(40404, "服务不存在");
        JsonObject out = sv.deepCopy();
        JsonObject teacher = st.findById("users", "id", s(sv, "teacher_id"));
        if (teacher != null) {
            out.add("member", memberJson(st, teacher));
            out.add("evaluates", evaluateBlock(st, teacher, 3));
        }
        out.addProperty("line_apply_url", s(sv, "line_apply_url"));
        out.addProperty("line_apply_toast", "");
        return out;
    }

    /** Books a teacher's service: a new unpaid row in "orders" (read by the order screens). */
    private static Object subscribeUpdate(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonObject sv = st.findById("services", "id", r.str("service_id"));
        if (sv == null) throw new ApiException(40404, "服务不存在");
        JsonObject teacher = st.findById("users", "id", s(sv, "teacher_id"));
        if (teacher == null) throw new ApiException(40404, "老师不存在");
        if (s(teacher, "id").equals(s(me, "id"))) throw new ApiException(40012, "不能预约自己的服务");
        int number = Math.max(1, r.integer("number", 1));
        double single = dblOr(s(sv, "price"), 0);
        String now = Store.now();
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(st.nextId()));
        o.addProperty("service_id", s(sv, "id"));
        o.addProperty("teacher_id", s(teacher, "id"));
        o.addProperty("student_id", s(me, "id"));
        o.addProperty("member_id", s(me, "id"));
        o.addProperty("name", s(teacher, "name"));
        o.addProperty("avatar", s(teacher, "avatar"));
        o.addProperty("title", s(sv, "name"));
        o.addProperty("single_price", money(single));
        o.addProperty("price", money(single * number));
        o.addProperty("number", String.valueOf(number));
        o.addProperty("subscribe_number", String.valueOf(number));
        o.addProperty("price_unit", s(sv, "price_unit"));
        o.addProperty("time", r.str("time", ""));
        o.addProperty("site", r.str("site", ""));
        o.addProperty("date", r.str("date", ""));
        o.addProperty("remark", r.str("remark", ""));
        o.addProperty("state", "待付款");
        o.addProperty("state_code", "1");
        o.addProperty("create_date", now);
        o.addProperty("create_date_format", now.substring(0, 16));
        o.addProperty("evaluate_state", "0");
        o.addProperty("evaluate_id", "");
        o.addProperty("evaluate_number", "0");
        o.addProperty("evaluate_average", "0");
        o.addProperty("is_teach", "0");
        o.add("right_buttons", new JsonArray());
        st.table("orders").add(o);
        r.msg("预约成功");
        return OrderHandlers.detailJson(st, o, me);
    }

    // ---- follows, block list, reports ----

    /** type 1: fans of member_id; type 2: whom member_id follows (default: the signed-in user's fans). */
    private static Object attention(Req r) {
        Store st = r.store();
        String member = r.str("member_id", "");
        if (member.isEmpty()) member = s(r.user(), "id");
        boolean fans = !"2".equals(r.str("type", "1"));
        JsonArray rows = st.where("attentions", fans ? "target_id" : "member_id", member);
        JsonArray all = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject a = rows.get(i).getAsJsonObject();
            JsonObject u = st.findById("users", "id", s(a, fans ? "member_id" : "target_id"));
            if (u != null) all.add(category(u));
        }
        return paged(all, r);
    }

    private static Object follow(Req r, boolean on) {
        Store st = r.store();
        String me = s(r.user(), "id");
        JsonObject target = requireUser(r, r.str("member_id"));
        String id = s(target, "id");
        if (id.equals(me)) throw new ApiException(40012, "不能关注自己");
        JsonObject row = AccountHandlers.findRow(st, "attentions", me, "target_id", id, null);
        if (on && row == null) {
            row = new JsonObject();
            row.addProperty("id", String.valueOf(st.nextId()));
            row.addProperty("member_id", me);
            row.addProperty("target_id", id);
            row.addProperty("create_date", Store.now());
            st.table("attentions").add(row);
        } else if (!on && row != null) {
            st.table("attentions").remove(row);
        }
        r.msg(on ? "关注成功" : "已取消关注");
        JsonObject out = new JsonObject();
        out.addProperty("number", String.valueOf(st.where("attentions", "target_id", id).size()));
        return out;
    }

    /** People who answered member_id's forum posts (bbs_replies on bbs_subjects). */
    private static Object help(Req r) {
        Store st = r.store();
        String member = r.str("member_id", "");
        if (member.isEmpty()) member = s(r.user(), "id");
        List<String> seen = new ArrayList<>();
        JsonArray all = new JsonArray();
        for (JsonElement e : st.where("bbs_subjects", "member_id", member)) {
            for (JsonElement rep : st.where("bbs_replies", "subject_id", s(e.getAsJsonObject(), "id"))) {
                String who = s(rep.getAsJsonObject(), "member_id");
                if (who.equals(member) || seen.contains(who)) continue;
                seen.add(who);
                JsonObject u = st.findById("users", "id", who);
                if (u != null) all.add(category(u));
            }
        }
        return paged(all, r);
    }

    private static Object black(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        String other = r.str("user_id", "");
        JsonObject out = new JsonObject();
        out.addProperty("black", AccountHandlers.findRow(st, "blacks", me, "target_id", other, null) != null);
        out.addProperty("forbidden", AccountHandlers.findRow(st, "blacks", other, "target_id", me, null) != null ? "对方已拒绝接收你的消息" : "");
        return out;
    }

    private static Object block(Req r, boolean on) {
        Store st = r.store();
        String me = s(r.user(), "id");
        String other = s(requireUser(r, r.str("user_id")), "id");
        JsonObject row = AccountHandlers.findRow(st, "blacks", me, "target_id", other, null);
        if (on && row == null) {
            row = new JsonObject();
            row.addProperty("id", String.valueOf(st.nextId()));
            row.addProperty("member_id", me);
            row.addProperty("target_id", other);
            row.addProperty("create_date", Store.now());
            st.table("blacks").add(row);
        } else if (!on && row != null) {
            st.table("blacks").remove(row);
        }
        r.msg(on ? "已加入黑名单" : "已移出黑名单");
        return null;
    }

    private static Object report(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        String content = r.str("content", "").trim();
        if (content.isEmpty()) throw new ApiException(40013, "请选择举报原因");
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(st.nextId()));
        row.addProperty("member_id", me);
        row.addProperty("type", r.str("type", ""));
        row.addProperty("target_id", r.str("target_id", ""));
        row.addProperty("content", content);
        row.addProperty("create_date", Store.now());
        st.table("whistleblowings").add(row);
        r.msg("举报成功，我们会尽快处理");
        return null;
    }

    /** Nothing to ask before signing up: the app then opens the link itself. */
    private static Object signupCheck(Req r) {
        requireUser(r, r.str("organ_id"));
        return new JsonObject();
    }

    // ---- images, info, students, invite cash ----

    private static Object userImage(Req r) {
        String member = r.str("member_id", "");
        if (member.isEmpty()) member = s(r.user(), "id");
        String type = r.str("type", "");
        return images(r.store(), member, type.isEmpty() ? null : type);
    }

    private static Object userInfo(Req r) {
        JsonObject u = requireUser(r, r.str("id"));
        JsonObject out = new JsonObject();
        out.addProperty("id", s(u, "id"));
        out.addProperty("name", s(u, "name"));
        out.addProperty("avatar", s(u, "avatar"));
        return out;
    }

    private static Object studentList(Req r) {
        Store st = r.store();
        String user = r.str("user_id", "");
        String school = r.str("school_id", "");
        String year = r.str("year", "");
        JsonArray all = new JsonArray();
        List<String> years = new ArrayList<>();
        for (JsonElement e : st.table("students")) {
            JsonObject o = e.getAsJsonObject();
            if (!years.contains(s(o, "year"))) years.add(s(o, "year"));
            if (!user.isEmpty() && !user.equals(s(o, "user_id"))) continue;
            if (!school.isEmpty() && !school.equals(s(o, "school_id"))) continue;
            if (!year.isEmpty() && !year.equals(s(o, "year"))) continue;
            all.add(studentItem(o));
        }
        JsonObject out = paged(all, r);
        JsonArray yearGroups = new JsonArray();
        yearGroups.add(group("", "全部年份", new JsonArray()));
        years.sort(Comparator.reverseOrder());
        for (String y : years) yearGroups.add(group(y, y + "年", new JsonArray()));
        JsonArray options = new JsonArray();
        options.add(option("year", "年份", yearGroups));
        out.add("options", options);
        out.addProperty("foot_title", all.size() > 0 ? "共" + all.size() + "位学员" : "");
        return out;
    }

    private static JsonObject studentItem(JsonObject o) {
        JsonObject i = new JsonObject();
        for (String k : new String[]{"id", "year", "name", "image", "title", "range", "ranking", "specialty",
                "province_number", "school_number"}) {
            i.addProperty(k, s(o, k));
        }
        i.addProperty("url", "meldano://user/student/details?id=" + s(o, "id"));
        return i;
    }

    private static Object studentDetails(Req r) {
        Store st = r.store();
        JsonObject o = st.findById("students", "id", r.str("id"));
        if (o == null) throw new ApiException(40404, "学员不存在");
        JsonArray content = new JsonArray();
        JsonObject head = new JsonObject();
        head.addProperty("style", "user_student_describe_head");
        head.addProperty("image", s(o, "image"));
        head.addProperty("title", s(o, "name"));
        content.add(head);
        JsonObject desc = new JsonObject();
        desc.addProperty("style", "user_student_describe_describe");
        desc.addProperty("title", s(o, "content"));
        content.add(desc);
        JsonObject cols = new JsonObject();
        cols.addProperty("style", "user_student_describe_title");
        cols.add("itemss", strings("院校", "专业", "排名"));
        content.add(cols);
        JsonObject row = new JsonObject();
        row.addProperty("style", "user_student_describe_item");
        row.add("itemss", strings(s(o, "title"), s(o, "specialty"), s(o, "ranking")));
        row.addProperty("image", s(o, "image"));
        content.add(row);
        JsonObject organ = st.findById("users", "id", s(o, "user_id"));
        if (organ != null) {
            JsonObject t = new JsonObject();
            t.addProperty("style", "user_student_organ_title");
            t.addProperty("title", "培训机构");
            content.add(t);
            JsonObject info = new JsonObject();
            info.addProperty("style", "user_student_organ_info");
            info.addProperty("organ_name", s(organ, "name"));
            info.addProperty("description", s(organ, "description"));
            info.addProperty("organ_url", "meldano://member?id=" + s(organ, "id"));
            content.add(info);
        }
        JsonObject out = new JsonObject();
        out.add("content", content);
        return out;
    }

    /** The user's invite rewards: total and one section a month. */
    private static Object inviteMoney(Req r) {
        Store st = r.store();
        JsonArray rows = st.where("invite_cash", "member_id", s(r.user(), "id"));
        double total = 0;
        JsonArray content = new JsonArray();
        JsonObject section = null;
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject o = rows.get(i).getAsJsonObject();
            total += dblOr(s(o, "money"), 0);
            String date = s(o, "create_date");
            String month = date.length() >= 7 ? date.substring(0, 7) : date;
            if (section == null || !s(section, "title").equals(month)) {
                section = new JsonObject();
                section.addProperty("title", month);
                section.add("items", new JsonArray());
                content.add(section);
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", s(o, "id"));
            item.addProperty("title", s(o, "title"));
            item.addProperty("desc", s(o, "desc"));
            item.addProperty("money", s(o, "money"));
            item.addProperty("month", date.length() >= 10 ? date.substring(5, 10) : "");
            item.addProperty("hour", date.length() >= 16 ? date.substring(11, 16) : "");
            section.getAsJsonArray("items").add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("money", money(total));
        out.add("content", content);
        return out;
    }

    // ---- shared helpers ----

    /** TeacherInfo.Member keys for a user row, with counts from the tables. */
    static JsonObject memberJson(Store st, JsonObject u) {
        String id = s(u, "id");
        JsonObject m = new JsonObject();
        for (String k : new String[]{"id", "name", "type", "gender", "gender_code", "duty", "description", "school",
                "specialty", "avatar", "check_code", "member_is_vip", "target_school", "teacher_introduction",
                "teacher_talk", "teacher_score", "teacher_result", "teacher_experience", "identity_auth",
                "education_auth", "specialty_auth", "district", "district_code", "is_train", "is_train_code",
                "direction", "direction_code", "culture_points", "students_level", "students_level_code", "tel",
                "address", "nature", "auth_time", "level", "level_url", "check_in_vip"}) {
            m.addProperty(k, s(u, k));
        }
        m.addProperty("image", s(u, "avatar"));
        m.addProperty("content", s(u, "introduction"));
        m.addProperty("service_number", String.valueOf(st.where("services", "teacher_id", id).size()));
        m.addProperty("article_number", String.valueOf(st.where("articles", "member_id", id).size()));
        m.addProperty("bbs_number", String.valueOf(st.where("bbs_subjects", "member_id", id).size()));
        m.addProperty("reply_number", String.valueOf(st.where("bbs_replies", "member_id", id).size()));
        m.addProperty("attention_number", String.valueOf(st.where("attentions", "member_id", id).size()));
        m.addProperty("fans_number", String.valueOf(st.where("attentions", "target_id", id).size()));
        JsonObject ev = evaluateStats(st, id);
        m.addProperty("evaluate_number", s(ev, "evaluate_number"));
        m.addProperty("evaluate_total", s(ev, "evaluate_score"));
        m.addProperty("evaluate_good", s(ev, "evaluate_good"));
        m.addProperty("evaluate_between", s(ev, "evaluate_between"));
        m.addProperty("evaluate_difference", s(ev, "evaluate_difference"));
        return m;
    }

    /** Reviews of a member (evaluates rows whose teacher_id is the member), newest first, with writer name/avatar. */
    private static JsonArray evaluates(Store st, String id) {
        JsonArray rows = st.where("evaluates", "teacher_id", id);
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject e = rows.get(i).getAsJsonObject().deepCopy();
            JsonObject w = st.findById("users", "id", s(e, "member_id"));
            e.addProperty("user_id", s(e, "member_id"));
            e.addProperty("name", w == null ? "" : s(w, "name"));
            e.addProperty("avatar", w == null ? "" : s(w, "avatar"));
            e.addProperty("create_date_format", s(e, "create_date").length() >= 10 ? s(e, "create_date").substring(0, 10) : "");
            out.add(e);
        }
        return out;
    }

    private static JsonObject evaluateStats(Store st, String id) {
        int n = 0;
        int good = 0;
        int between = 0;
        int bad = 0;
        double sum = 0;
        for (JsonElement e : st.where("evaluates", "teacher_id", id)) {
            double score = dblOr(s(e.getAsJsonObject(), "score"), 0);
            n++;
            sum += score;
            if (score >= 4) good++;
            else if (score >= 3) between++;
            else bad++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("evaluate_number", String.valueOf(n));
        o.addProperty("evaluate_score", n == 0 ? "0" : String.format(Locale.US, "%.1f", sum / n));
        o.addProperty("evaluate_good", String.valueOf(good));
        o.addProperty("evaluate_between", String.valueOf(between));
        o.addProperty("evaluate_difference", String.valueOf(bad));
        return o;
    }

    /** Evaluate bean: member{name,avatar,evaluate_*}, count, content[]. */
    private static JsonObject evaluateBlock(Store st, JsonObject u, int limit) {
        JsonObject stats = evaluateStats(st, s(u, "id"));
        JsonObject member = stats.deepCopy();
        member.addProperty("name", s(u, "name"));
        member.addProperty("avatar", s(u, "avatar"));
        member.addProperty("evaluate_average", s(stats, "evaluate_score"));
        JsonObject out = new JsonObject();
        out.add("member", member);
        JsonArray all = evaluates(st, s(u, "id"));
        out.addProperty("count", String.valueOf(all.size()));
        out.add("content", Store.page(all, 1, limit));
        return out;
    }

    /** The member's forum posts, newest first (rows of the forum's bbs_subjects table). */
    private static JsonObject subjects(Store st, String id, int page, int size) {
        JsonArray rows = st.where("bbs_subjects", "member_id", id);
        JsonArray newest = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) newest.add(rows.get(i));
        JsonObject out = new JsonObject();
        out.add("content", Store.page(newest, page, size));
        out.add("page", Store.pageInfo(newest.size(), page, size));
        out.addProperty("update_date", Store.now());
        return out;
    }

    private static JsonArray images(Store st, String member, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.where("user_images", "member_id", member)) {
            if (type == null || type.equals(s(e.getAsJsonObject(), "type"))) out.add(e);
        }
        return out;
    }

    private static JsonArray bookings(Store st, String teacher) {
        return st.where("test_bookings", "teacher_id", teacher);
    }

    private static boolean booked(Store st, String me, String teacher) {
        if (me.isEmpty()) return false;
        for (JsonElement b : bookings(st, teacher)) {
            if (s(b.getAsJsonObject(), "member_id").equals(me)) return true;
        }
        return false;
    }

    /** A Category row for user lists. */
    private static JsonObject category(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "avatar", "type", "gender", "level", "level_url", "member_is_vip", "description"}) {
            o.addProperty(k, s(u, k));
        }
        o.addProperty("subtitle", s(u, "school"));
        o.addProperty("url", "meldano://member?id=" + s(u, "id"));
        return o;
    }

    private static JsonObject titleBlock(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("style", "user_title");
        o.addProperty("name", name);
        return o;
    }

    private static JsonObject requireUser(Req r, String id) {
        JsonObject u = r.store().findById("users", "id", id);
        if (u == null) throw new ApiException(40404, "用户不存在");
        return u;
    }

    private static boolean isOrgan(JsonObject u) {
        String t = s(u, "type");
        return t.equals("3") || t.equals("4") || t.equals("5");
    }

    private static String memberId(Req r) {
        JsonObject u = r.optUser();
        return u == null ? "" : s(u, "id");
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    private static Double dbl(String v) {
        if (v == null || v.isEmpty()) return null;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double dblOr(String v, double def) {
        Double d = dbl(v);
        return d == null ? def : d;
    }

    /** Great-circle distance from (lng, lat) to the row's lng/lat; far away when the row has none. */
    private static double distanceKm(JsonObject u, double lng, double lat) {
        Double ulng = dbl(s(u, "lng"));
        Double ulat = dbl(s(u, "lat"));
        if (ulng == null || ulat == null) return Double.MAX_VALUE;
        double dLat = Math.toRadians(ulat - lat);
        double dLng = Math.toRadians(ulng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(ulat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
