// Stand-in for the app's backend server (not served): the home feed, headlines (articles), the
// teacher picker popup with its test bookings, and search over the store's own content.
package com.meldano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.meldano.backend.Store.s;


public final class HomeHandlers {

    private HomeHandlers() {
    }

    public static void register(Api api, Store store) {
        store.loadSeed("home");
        // The albums' videos (user_images of type 101) that the home seed adds.
        BbsHandlers.resolve(store, "user_images", java.util.Map.of("@video", "{base}" + store.saveFile("album.mp4", BbsHandlers.mp4(4096))));
        api.on("index_v4", HomeHandlers::index);
        api.on("index_refresh", HomeHandlers::indexRefresh);
        api.on("index_refresh_submit", HomeHandlers::indexRefreshSubmit);
        api.on("document", HomeHandlers::document);
        api.on("article_detailed24", HomeHandlers::articleDetail);
        api.on("search_v3", HomeHandlers::search);
    }

    /**
     * The home feed (FmHomeFind): content[] items by "style", paged over the teachers and
     * organisations of the chosen direction (param direction, else the user's own); page 1 starts
     * with the banner, the headlines and the section heads, and carries directions[] (the start-up
     * directions, the chosen one with select "1"). Page 1 also keeps focus, tops, evaluations,
     * documents and the full-screen ad.
     */
    private static Object index(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        String direction = r.str("direction", "");
        if (direction.isEmpty() && me != null) direction = s(me, "direction_code");
        JsonArray users = new JsonArray();
        for (JsonElement e : st.table("users")) {
            JsonObject u = e.getAsJsonObject();
            String type = s(u, "type");
            if (type.equals("1") || type.equals("1.9") || s(u, "name").isEmpty()) continue;
            if (!direction.isEmpty() && !direction.equals(s(u, "direction_code"))) continue;
            users.add(userItem(st, u));
        }
        JsonArray content = new JsonArray();
        JsonObject out = new JsonObject();
        if (r.page() == 1) {
            JsonObject focus = new JsonObject();
            focus.addProperty("style", "index_focus");
            focus.add("items", st.table("home_focus").deepCopy());
            content.add(focus);
            JsonArray newest = newestFirst(st.table("articles"));
            if (newest.size() > 0) {
                // The headlines roll two to a page.
                JsonArray pages = new JsonArray();
                for (int i = 0; i < newest.size() && i < 6; i += 2) {
                    JsonArray two = new JsonArray();
                    for (int j = i; j < i + 2 && j < newest.size(); j++) {
                        JsonObject a = newest.get(j).getAsJsonObject();
                        JsonObject t = new JsonObject();
                        t.addProperty("title", s(a, "title"));
                        t.addProperty("url", BackendServer.BASE_PLACEHOLDER + "article/" + s(a, "id"));
                        two.add(t);
                    }
                    pages.add(two);
                }
                JsonObject tops = new JsonObject();
                tops.addProperty("style", "index_news_tops");
                tops.add("items", pages);
                content.add(tops);
                content.add(headMore("艺考头条", "meldano://article/list"));
                for (JsonElement e : Store.page(newest, 1, 3)) {
                    JsonObject news = documentItem(e.getAsJsonObject());
                    news.addProperty("style", "index_news");
                    content.add(news);
                }
            }
            if (users.size() > 0) content.add(headMore("推荐老师", "meldano://teacher/quality"));
            JsonArray directions = new JsonArray();
            for (JsonElement e : st.table("app_init").get(0).getAsJsonObject().getAsJsonArray("direction")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                if (!d.has("image")) d.addProperty("image", "");
                d.addProperty("select", s(d, "id").equals(direction) ? "1" : "0");
                directions.add(d);
            }
            out.add("directions", directions);
            out.add("focus", st.table("home_focus").deepCopy());
            out.add("tops", st.table("home_tops").deepCopy());
            out.add("evaluations", st.table("home_evaluations").deepCopy());
            JsonArray docs = new JsonArray();
            for (JsonElement e : Store.page(newest, 1, 3)) docs.add(documentItem(e.getAsJsonObject()));
            out.add("documents", docs);
            JsonObject ad = fullScreenAd(r);
            if (ad != null) out.add("ad_full_screen", ad);
        }
        content.addAll(Store.page(users, r.page(), r.pageSize()));
        out.add("content", content);
        out.add("page", Store.pageInfo(users.size(), r.page(), r.pageSize()));
        return out;
    }

    /** A teacher or organisation as an "index_user" item (FmHomeFindAdapter.Entity.User). */
    private static JsonObject userItem(Store st, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("style", "index_user");
        o.addProperty("id", s(u, "id"));
        o.addProperty("name", s(u, "name"));
        o.addProperty("subtitle", s(u, "school").isEmpty() ? s(u, "direction") : s(u, "school"));
        o.addProperty("image", s(u, "avatar"));
        o.addProperty("url", "meldano://member?id=" + s(u, "id"));
        o.addProperty("introduction", s(u, "description"));
        o.addProperty("description", s(u, "description"));
        o.addProperty("local", s(u, "city").isEmpty() ? s(u, "district") : s(u, "city"));
        o.addProperty("test_info", s(u, "type").equals("2")
                ? "已测评" + st.where("test_members", "teacher_id", s(u, "id")).size() + "人" : "");
        return o;
    }

    private static JsonObject headMore(String title, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("style", "index_head_more");
        o.addProperty("title", title);
        o.addProperty("more", "更多");
        o.addProperty("url", url);
        return o;
    }

    /** The first full-screen ad the user has not closed for good (ad_record type 10). */
    private static JsonObject fullScreenAd(Req r) {
        JsonObject u = r.optUser();
        String me = u == null ? "" : s(u, "id");
        outer:
        for (JsonElement e : r.store().table("ad_full_screen")) {
            JsonObject ad = e.getAsJsonObject();
            for (JsonElement rec : r.store().where("ad_records", "ad_id", s(ad, "id"))) {
                JsonObject o = rec.getAsJsonObject();
                if (!me.isEmpty() && s(o, "member_id").equals(me) && s(o, "type").equals("10")) continue outer;
            }
            return ad.deepCopy();
        }
        return null;
    }

    /** A page of teachers for the test popup; selected = already booked by the user. */
    private static Object indexRefresh(Req r) {
        Store st = r.store();
        JsonObject u = r.optUser();
        String me = u == null ? "" : s(u, "id");
        JsonArray all = new JsonArray();
        for (JsonElement e : st.where("users", "type", "2")) {
            JsonObject t = e.getAsJsonObject();
            boolean booked = false;
            for (JsonElement b : st.where("test_bookings", "teacher_id", s(t, "id"))) {
                booked |= s(b.getAsJsonObject(), "member_id").equals(me);
            }
            JsonObject o = new JsonObject();
            o.addProperty("selected", booked);
            o.addProperty("id", s(t, "id"));
            o.addProperty("name", s(t, "name"));
            o.addProperty("avatar", s(t, "avatar"));
            o.addProperty("tag", s(t, "specialty"));
            o.addProperty("desc", s(t, "school"));
            o.addProperty("url", "meldano://member?id=" + s(t, "id"));
            all.add(o);
        }
        int size = r.integer("page_size", 4);
        int last = Math.max(1, (all.size() + size - 1) / size);
        int page = (r.page() - 1) % last + 1; // the popup keeps asking for the next page: wrap around
        JsonObject out = new JsonObject();
        out.add("content", Store.page(all, page, size));
        out.add("page", Store.pageInfo(all.size(), page, size));
        return out;
    }

    /** Books a test with each chosen teacher (table test_bookings {id, member_id, teacher_id, create_date}). */
    private static Object indexRefreshSubmit(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        int added = 0;
        for (String id : Store.csv(r.str("data"))) {
            if (st.findById("users", "id", id) == null) continue;
            if (AccountHandlers.findRow(st, "test_bookings", me, "teacher_id", id, null) != null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(st.nextId()));
            row.addProperty("member_id", me);
            row.addProperty("teacher_id", id);
            row.addProperty("create_date", Store.now());
            st.table("test_bookings").add(row);
            added++;
        }
        if (added == 0 && st.where("test_bookings", "member_id", me).size() == 0) throw new ApiException(40014, "最少选择一位老师");
        r.msg("预约成功");
        JsonObject out = new JsonObject();
        out.addProperty("number", added);
        return out;
    }

    /** Articles by category and/or author, newest first. */
    private static Object document(Req r) {
        String category = r.str("category", "");
        String member = r.str("member_id", "");
        JsonArray all = new JsonArray();
        for (JsonElement e : newestFirst(r.store().table("articles"))) {
            JsonObject a = e.getAsJsonObject();
            if (!category.isEmpty() && !category.equals("0") && !category.equals(s(a, "category"))) continue;
            if (!member.isEmpty() && !member.equals(s(a, "member_id"))) continue;
            all.add(documentItem(a));
        }
        JsonObject out = new JsonObject();
        out.add("content", Store.page(all, r.page(), r.pageSize()));
        out.add("page", Store.pageInfo(all.size(), r.page(), r.pageSize()));
        return out;
    }

    private static Object articleDetail(Req r) {
        JsonObject a = r.store().findById("articles", "id", r.str("id"));
        if (a == null) throw new ApiException(40404, "文章不存在");
        a.addProperty("browse_number", String.valueOf(parse(s(a, "browse_number")) + 1));
        JsonObject out = documentItem(a);
        out.addProperty("content", s(a, "content"));
        out.addProperty("create_date", s(a, "create_date"));
        return out;
    }

    /** An article as a list item (ToutiaoData.Content / EntityArticleList). */
    static JsonObject documentItem(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(a, "id"));
        o.addProperty("title", s(a, "title"));
        o.addProperty("image", s(a, "image"));
        o.addProperty("author", s(a, "author"));
        o.addProperty("browse_number", s(a, "browse_number").isEmpty() ? "0" : s(a, "browse_number"));
        o.addProperty("type", s(a, "type"));
        o.addProperty("icon", s(a, "icon"));
        o.addProperty("url", BackendServer.BASE_PLACEHOLDER + "article/" + s(a, "id"));
        return o;
    }

    // ---- search ----

    /**
     * category "0"/"": an array of groups (2 teachers, 3 organisations, 30 articles, 11 posts,
     * 10 channels, 50 topics, 40 courses); "18": topics (as "12") and posts; "13": more posts (as
     * "11"); "12" or any single category (also "20" schools): one group object, paged.
     */
    private static Object search(Req r) {
        String keyword = r.str("keyword", "").trim();
        String category = r.str("category", "0");
        int page = r.page();
        int size = r.pageSize();
        if (category.isEmpty() || category.equals("0")) {
            JsonArray groups = new JsonArray();
            for (String c : new String[]{"2", "3", "30", "11", "10", "50", "40"}) {
                JsonObject g = group(r.store(), c, keyword, page, size);
                if (g.getAsJsonArray("content").size() > 0) groups.add(g);
            }
            return groups;
        }
        if (category.equals("18")) {
            JsonArray groups = new JsonArray();
            groups.add(group(r.store(), "12", keyword, 1, size));
            groups.add(group(r.store(), "11", keyword, 1, size));
            return groups;
        }
        return group(r.store(), category.equals("13") ? "11" : category, keyword, page, size);
    }

    private static JsonObject group(Store st, String category, String keyword, int page, int size) {
        JsonArray hits = new JsonArray();
        String title;
        switch (category) {
            case "3":
            case "2":
            case "1.9":
                title = category.equals("3") ? "机构" : category.equals("2") ? "老师" : "师哥师姐";
                for (JsonElement e : st.table("users")) {
                    JsonObject u = e.getAsJsonObject();
                    String t = s(u, "type");
                    boolean kind = category.equals("3") ? t.equals("3") || t.equals("4") || t.equals("5") : t.equals(category);
                    if (kind && matches(keyword, s(u, "name"), s(u, "school"), s(u, "specialty"))) {
                        hits.add(hit(s(u, "id"), s(u, "name"), "meldano://member?id=" + s(u, "id"),
                                s(u, "school").isEmpty() ? s(u, "description") : s(u, "school"), s(u, "avatar")));
                    }
                }
                break;
            case "20":
                title = "院校";
                for (JsonElement e : st.table("schools")) {
                    JsonObject o = e.getAsJsonObject();
                    if (matches(keyword, s(o, "name"), s(o, "description"), s(o, "subscript"))) {
                        hits.add(hit(s(o, "id"), s(o, "name"), s(o, "url"), s(o, "description"), s(o, "logo")));
                    }
                }
                break;
            case "30":
                title = "文章";
                for (JsonElement e : newestFirst(st.table("articles"))) {
                    JsonObject a = e.getAsJsonObject();
                    if (matches(keyword, s(a, "title"), s(a, "author"), s(a, "content"))) {
                        hits.add(hit(s(a, "id"), s(a, "title"), BackendServer.BASE_PLACEHOLDER + "article/" + s(a, "id"),
                                s(a, "author"), s(a, "image")));
                    }
                }
                break;
            case "11":
                title = "帖子";
                for (JsonElement e : newestFirst(st.table("bbs_subjects"))) {
                    JsonObject p = e.getAsJsonObject();
                    if (matches(keyword, s(p, "title"), s(p, "content"))) {
                        String name = s(p, "title").isEmpty() ? s(p, "content") : s(p, "title");
                        hits.add(hit(s(p, "id"), name.length() > 40 ? name.substring(0, 40) : name,
                                "meldano://bbs/reply?subject_id=" + s(p, "id"), s(p, "content"), s(p, "avatar")));
                    }
                }
                break;
            case "10":
                title = "频道";
                for (JsonElement e : st.table("bbs_channels")) {
                    JsonObject c = e.getAsJsonObject();
                    if (matches(keyword, s(c, "name"), s(c, "description"))) {
                        hits.add(hit(s(c, "id"), s(c, "name"), "meldano://bbs/subject?channel_id=" + s(c, "id"),
                                s(c, "description"), s(c, "icon")));
                    }
                }
                break;
            case "12":
            case "50":
                title = "话题";
                for (JsonElement e : st.table("bbs_topics")) {
                    JsonObject t = e.getAsJsonObject();
                    if (matches(keyword, s(t, "name"), s(t, "describe"))) {
                        String url = s(t, "url").isEmpty() ? "meldano://bbs/channel?id=" + s(t, "id") : s(t, "url");
                        hits.add(hit(s(t, "id"), s(t, "name"), url, s(t, "describe"),
                                s(t, "avatar").isEmpty() ? s(t, "icon") : s(t, "avatar")));
                    }
                }
                break;
            case "40":
                title = "课程";
                for (JsonElement e : st.table("courses")) {
                    JsonObject c = e.getAsJsonObject();
                    String name = s(c, "name").isEmpty() ? s(c, "title") : s(c, "name");
                    if (matches(keyword, name, s(c, "describe"), s(c, "description"))) {
                        hits.add(hit(s(c, "id"), name, "meldano://course/details?id=" + s(c, "id"),
                                s(c, "describe").isEmpty() ? s(c, "description") : s(c, "describe"), s(c, "image")));
                    }
                }
                break;
            default:
                throw new ApiException(40015, "不支持的搜索分类");
        }
        JsonObject g = new JsonObject();
        g.addProperty("category", category);
        g.addProperty("title", title);
        g.add("content", Store.page(hits, page, size));
        g.add("page", Store.pageInfo(hits.size(), page, size));
        JsonArray words = new JsonArray();
        for (String w : keyword.split("\\s+")) {
            if (!w.isEmpty()) words.add(w);
        }
        g.add("words", words);
        return g;
    }

    /** Every keyword word appears in one of the fields (an empty keyword matches all). */
    private static boolean matches(String keyword, String... fields) {
        for (String w : keyword.split("\\s+")) {
            if (w.isEmpty()) continue;
            boolean found = false;
            for (String f : fields) found |= f.toLowerCase().contains(w.toLowerCase());
            if (!found) return false;
        }
        return true;
    }

    private static JsonObject hit(String id, String name, String url, String describe, String avatar) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("url", url);
        o.addProperty("describe", describe);
        o.addProperty("avatar", avatar);
        return o;
    }

    private static JsonArray newestFirst(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) out.add(rows.get(i));
        return out;
    }

    private static int parse(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
