// Stand-in for the app's backend server (not served): the reference tab (navigation, study
// materials, news, practice centre, the "wenchang" question bank, the map library), study targets,
// famous-teacher talks and the specialties/exams of a school.
// Tables (seed-reference.json): reference_nav, reference_focus, reference_categories,
// reference_tags, references, news_categories, news, practice_centers, practice_subjects,
// wenchang_sets, questions (merged with seed-school's), image_categories, images, unify_groups,
// teacher_said; kept here: reference_targets {member_id, type ("3" schools, "2" directions), ids}.
// Reads: schools and school_specialties (seed-school), collections, nices {member_id, channel_id,
// subject_id} (likes, written by bbs_nice_update; channel -30 = a talk), question_answers, and a
// member's profile target_school (their target schools before any are saved).
package com.meldano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static com.meldano.backend.SchoolHandlers.link;
import static com.meldano.backend.SchoolHandlers.me;
import static com.meldano.backend.SchoolHandlers.member;
import static com.meldano.backend.SchoolHandlers.share;
import static com.meldano.backend.Store.s;
import static com.meldano.backend.Store.idName;

public final class ReferenceHandlers {

    private ReferenceHandlers() {
    }

    public static void register(Api api, Store store) {
        store.loadSeed("reference");
        api.on("reference_index", ReferenceHandlers::index);
        api.on("reference_index_v3", ReferenceHandlers::indexV3);
        api.on("reference_list", ReferenceHandlers::list);
        api.on("reference_question_list", ReferenceHandlers::questionList);
        api.on("reference_question_news_index", ReferenceHandlers::newsIndex);
        api.on("reference_question_news_list", ReferenceHandlers::newsList);
        api.on("reference_question_wenchang_list", ReferenceHandlers::wenchangList);
        api.on("reference_image_index", ReferenceHandlers::imageIndex);
        api.on("reference_image_details", ReferenceHandlers::imageDetails);
        api.on("reference_target_school", ReferenceHandlers::targetSchool);
        api.on("reference_target_unify", ReferenceHandlers::targetUnify);
        api.on("reference_target_update", ReferenceHandlers::targetUpdate);
        api.on("reference_teacher_said", ReferenceHandlers::teacherSaid);
        api.on("reference_teacher_said_detail", ReferenceHandlers::teacherSaidDetail);
        api.on("reference_teacher_said_share", ReferenceHandlers::teacherSaidShare);
        api.on("specialty_exam", ReferenceHandlers::specialtyExam);
    }

    // ---- reference tab ----

    private static Object index(Req r) {
        JsonArray items = new JsonArray();
        for (JsonElement e : r.store().table("reference_nav")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject section = null;
            for (JsonElement x : items) {
                if (s(x.getAsJsonObject(), "name").equals(s(n, "section"))) section = x.getAsJsonObject();
            }
            if (section == null) {
                section = new JsonObject();
                section.addProperty("name", s(n, "section"));
                section.add("content", new JsonArray());
                items.add(section);
            }
            JsonObject c = new JsonObject();
            c.addProperty("name", s(n, "name"));
            c.addProperty("icon", s(n, "icon"));
            c.addProperty("url", s(n, "url"));
            section.getAsJsonArray("content").add(c);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.add("member", member(r));
        data.add("share", share("备考", "艺考备考资料与题库", "{base}files/news-601.html"));
        return data;
    }

    private static Object indexV3(Req r) {
        Store st = r.store();
        JsonArray items = new JsonArray();
        JsonObject nav = new JsonObject();
        nav.addProperty("style", "index_navigation");
        JsonArray navItems = new JsonArray();
        for (JsonElement e : st.table("reference_nav")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("title", s(n, "name"));
            c.addProperty("image", s(n, "icon"));
            c.addProperty("url", s(n, "url"));
            navItems.add(c);
        }
        nav.add("items", navItems);
        items.add(nav);
        JsonObject focus = new JsonObject();
        focus.addProperty("style", "reference_focus");
        focus.add("items", st.table("reference_focus").deepCopy());
        items.add(focus);
        for (JsonElement e : st.table("reference_categories")) {
            JsonObject cat = e.getAsJsonObject();
            JsonObject section = new JsonObject();
            section.addProperty("style", "reference_index_title");
            section.addProperty("name", s(cat, "name"));
            section.addProperty("more", s(cat, "more"));
            section.addProperty("url", link("meldano://reference/list/index", "id", s(cat, "id")));
            JsonArray sub = new JsonArray();
            JsonArray tags = st.where("reference_tags", "category_id", s(cat, "id"));
            if (tags.size() > 0) {
                for (JsonElement t : tags) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("style", "reference_index_tag");
                    tag.addProperty("id", s(t.getAsJsonObject(), "id"));
                    tag.addProperty("name", s(t.getAsJsonObject(), "name"));
                    tag.add("items", products(st, s(cat, "id"), s(t.getAsJsonObject(), "id"), "reference_index_item"));
                    sub.add(tag);
                }
            } else {
                sub = products(st, s(cat, "id"), "", "reference_index_item");
            }
            section.add("items", sub);
            items.add(section);
        }
        JsonObject data = new JsonObject();
        data.add("share", share("备考", "艺考备考资料与题库", "{base}files/news-601.html"));
        data.add("member", member(r));
        data.add("items", items);
        return data;
    }

    private static Object list(Req r) {
        Store st = r.store();
        JsonObject cat = st.findById("reference_categories", "id", r.str("category_id"));
        if (cat == null) throw new ApiException(404, "分类不存在");
        JsonArray rows = products(st, s(cat, "id"), r.str("tag_id", ""), "reference_list_item");
        JsonObject data = new JsonObject();
        data.add("category", idName(s(cat, "id"), s(cat, "name")));
        JsonArray tags = new JsonArray();
        for (JsonElement t : st.where("reference_tags", "category_id", s(cat, "id"))) {
            tags.add(idName(s(t.getAsJsonObject(), "id"), s(t.getAsJsonObject(), "name")));
        }
        data.add("tags", tags);
        data.add("content", Store.page(rows, r.page(), r.pageSize()));
        data.add("page", Store.pageInfo(rows.size(), r.page(), r.pageSize()));
        data.add("share", share(s(cat, "name"), "艺考备考资料", "{base}files/news-601.html"));
        data.add("member", member(r));
        return data;
    }

    /** Materials of a category (and tag, when given) in the given item style. */
    private static JsonArray products(Store st, String category, String tag, String style) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.where("references", "category_id", category)) {
            JsonObject o = e.getAsJsonObject();
            if (!tag.isEmpty() && !s(o, "tag_id").equals(tag)) continue;
            JsonObject p = o.deepCopy();
            p.addProperty("style", style);
            out.add(p);
        }
        return out;
    }

    private static Object questionList(Req r) {
        Store st = r.store();
        String me = me(r);
        JsonObject center = st.findById("practice_centers", "id", r.str("id"));
        if (center == null) throw new ApiException(404, "内容不存在");
        JsonArray rows = new JsonArray();
        for (JsonElement e : st.where("practice_subjects", "center_id", s(center, "id"))) {
            JsonObject o = e.getAsJsonObject();
            JsonArray qs = SchoolHandlers.codeQuestions(st, s(o, "code"));
            JsonObject item = new JsonObject();
            item.addProperty("id", s(o, "id"));
            item.addProperty("name", s(o, "name"));
            item.addProperty("title", qs.size() + "题");
            item.addProperty("icon", s(o, "icon"));
            item.addProperty("browse_number", String.valueOf(qs.size()));
            item.addProperty("description", "已做 " + SchoolHandlers.answeredCount(st, me, qs) + "/" + qs.size());
            item.addProperty("collection_id", "0");
            item.addProperty("url", link("meldano://reference/question/details", "id", s(o, "code"), "code", s(o, "code"),
                    "title", s(o, "name")));
            rows.add(item);
        }
        return infoPage(r, info(center), rows, true);
    }

    private static Object newsIndex(Req r) {
        Store st = r.store();
        JsonObject cat = st.findById("news_categories", "id", r.str("id"));
        if (cat == null) throw new ApiException(404, "内容不存在");
        JsonArray rows = new JsonArray();
        for (JsonElement e : st.where("news_categories", "parent_id", s(cat, "id"))) {
            JsonObject o = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", s(o, "id"));
            item.addProperty("name", s(o, "name"));
            item.addProperty("title", st.where("news", "category_id", s(o, "id")).size() + "篇");
            item.addProperty("icon", s(o, "logo"));
            item.addProperty("description", s(o, "description"));
            item.addProperty("browse_number", "");
            item.addProperty("collection_id", "0");
            item.addProperty("url", link("meldano://reference/news/list", "id", s(o, "id"), "title", s(o, "name")));
            rows.add(item);
        }
        return infoPage(r, info(cat), rows, true);
    }

    private static Object newsList(Req r) {
        Store st = r.store();
        String me = me(r);
        JsonObject cat = st.findById("news_categories", "id", r.str("id"));
        if (cat == null) throw new ApiException(404, "内容不存在");
        JsonArray rows = new JsonArray();
        for (JsonElement e : st.where("news", "category_id", s(cat, "id"))) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("collection_id", SchoolHandlers.collectionId(st, me, "100", s(item, "id")));
            rows.add(item);
        }
        return infoPage(r, info(cat), rows, false);
    }

    private static JsonObject info(JsonObject o) {
        JsonObject info = new JsonObject();
        info.addProperty("id", s(o, "id"));
        info.addProperty("name", s(o, "name"));
        info.addProperty("logo", s(o, "logo"));
        info.addProperty("background", s(o, "background"));
        return info;
    }

    /** {info, share, member} with the page of rows under items{content, page} or at the top. */
    private static JsonObject infoPage(Req r, JsonObject info, JsonArray rows, boolean nested) {
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("share", share(s(info, "name"), "艺考资讯与备考", "{base}files/news-601.html"));
        data.add("member", member(r));
        JsonObject holder = data;
        if (nested) {
            holder = new JsonObject();
            data.add("items", holder);
        }
        holder.add("content", Store.page(rows, r.page(), r.pageSize()));
        holder.add("page", Store.pageInfo(rows.size(), r.page(), r.pageSize()));
        return data;
    }

    // ---- wenchang question bank ----

    private static Object wenchangList(Req r) {
        Store st = r.store();
        String me = me(r);
        JsonArray content = new JsonArray();
        String id = r.str("id", "");
        if (id.isEmpty()) {
            JsonArray all = new JsonArray();
            for (JsonElement e : st.table("wenchang_sets")) {
                if (!s(e.getAsJsonObject(), "code").isEmpty()) all.addAll(SchoolHandlers.codeQuestions(st, s(e.getAsJsonObject(), "code")));
            }
            JsonObject random = new JsonObject();
            random.addProperty("style", "wenchang_suiji");
            random.addProperty("id", "");
            random.addProperty("code", "10009");
            random.addProperty("name", "随机练习");
            random.addProperty("total", String.valueOf(all.size()));
            random.addProperty("number", String.valueOf(SchoolHandlers.answeredCount(st, me, all)));
            random.addProperty("icon", "{base}files/ref.png");
            random.addProperty("url", link("meldano://reference/question/details", "code", "10009", "title", "随机练习"));
            content.add(random);
            JsonObject title = new JsonObject();
            title.addProperty("style", "wenchang_title");
            title.addProperty("name", "分类练习");
            content.add(title);
            for (JsonElement e : st.where("wenchang_sets", "parent_id", "")) content.add(setItem(st, me, e.getAsJsonObject()));
        } else {
            JsonObject set = st.findById("wenchang_sets", "id", id);
            if (set == null) throw new ApiException(404, "内容不存在");
            JsonArray qs = setQuestions(st, set);
            JsonObject head = new JsonObject();
            head.addProperty("style", "wenchang_title_number");
            head.addProperty("name", s(set, "name"));
            head.addProperty("total", String.valueOf(qs.size()));
            head.addProperty("number", String.valueOf(SchoolHandlers.answeredCount(st, me, qs)));
            content.add(head);
            for (JsonElement e : st.where("wenchang_sets", "parent_id", id)) content.add(setItem(st, me, e.getAsJsonObject()));
        }
        JsonObject data = new JsonObject();
        data.add("share", share("文昌题库", "艺考文化常识练习", "{base}files/news-601.html"));
        data.add("content", content);
        return data;
    }

    /** A wenchang_item: a set with children opens its list, a leaf opens its questions. */
    private static JsonObject setItem(Store st, String me, JsonObject set) {
        JsonArray qs = setQuestions(st, set);
        JsonObject item = new JsonObject();
        item.addProperty("style", "wenchang_item");
        item.addProperty("id", s(set, "id"));
        item.addProperty("code", s(set, "code"));
        item.addProperty("name", s(set, "name"));
        item.addProperty("total", String.valueOf(qs.size()));
        item.addProperty("number", String.valueOf(SchoolHandlers.answeredCount(st, me, qs)));
        item.addProperty("icon", s(set, "icon"));
        item.addProperty("url", s(set, "code").isEmpty()
                ? link("meldano://reference/wenchang/list", "id", s(set, "id"), "title", s(set, "name"))
                : link("meldano://reference/question/details", "id", s(set, "code"), "code", s(set, "code"), "title", s(set, "name")));
        return item;
    }

    private static JsonArray setQuestions(Store st, JsonObject set) {
        JsonArray qs = SchoolHandlers.codeQuestions(st, s(set, "code"));
        for (JsonElement e : st.where("wenchang_sets", "parent_id", s(set, "id"))) qs.addAll(setQuestions(st, e.getAsJsonObject()));
        return qs;
    }

    // ---- map library ----

    private static Object imageIndex(Req r) {
        Store st = r.store();
        JsonArray items = new JsonArray();
        for (JsonElement e : st.where("image_categories", "parent_id", "")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", s(g, "id"));
            item.addProperty("name", s(g, "name"));
            JsonArray content = new JsonArray();
            for (JsonElement c : st.where("image_categories", "parent_id", s(g, "id"))) {
                JsonObject o = c.getAsJsonObject();
                JsonObject sc = new JsonObject();
                sc.addProperty("id", s(o, "id"));
                sc.addProperty("name", s(o, "name"));
                sc.addProperty("icon", s(o, "icon"));
                sc.addProperty("url", link("meldano://reference/mapdepot/details", "id", s(o, "id"), "title", s(o, "name")));
                content.add(sc);
            }
            item.add("content", content);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("share", share("地图库", "艺考地图库", "{base}files/news-601.html"));
        data.add("member", member(r));
        data.add("items", items);
        return data;
    }

    private static Object imageDetails(Req r) {
        Store st = r.store();
        String id = r.str("id", "");
        JsonArray rows = new JsonArray();
        for (JsonElement e : st.table("images")) {
            if (under(st, s(e.getAsJsonObject(), "category_id"), id)) rows.add(e.getAsJsonObject().deepCopy());
        }
        JsonObject data = new JsonObject();
        if ("1".equals(r.str("is_option", ""))) {
            JsonArray category = new JsonArray();
            for (JsonElement c : st.where("image_categories", "parent_id", id)) {
                category.add(idName(s(c.getAsJsonObject(), "id"), s(c.getAsJsonObject(), "name")));
            }
            data.add("category", category);
        }
        JsonObject items = new JsonObject();
        items.add("content", Store.page(rows, r.page(), r.pageSize()));
        items.add("page", Store.pageInfo(rows.size(), r.page(), r.pageSize()));
        data.add("items", items);
        return data;
    }

    /** True when category is ancestor or is itself the category. */
    private static boolean under(Store st, String category, String ancestor) {
        for (int depth = 0; depth < 10 && !category.isEmpty(); depth++) {
            if (category.equals(ancestor)) return true;
            category = s(st.findById("image_categories", "id", category), "parent_id");
        }
        return false;
    }

    // ---- study targets ----

    /** The member's saved picks; before any are saved, the schools their profile names as its target. */
    private static Object targetSchool(Req r) {
        Store st = r.store();
        JsonObject u = r.user();
        List<String> ids = targets(st, s(u, "id"), "3");
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject school = st.findById("schools", "id", id);
            if (school != null) out.add(idName(id, s(school, "name")));
        }
        if (ids.isEmpty()) {
            for (JsonElement e : st.table("schools")) {
                JsonObject school = e.getAsJsonObject();
                if (!s(school, "name").isEmpty() && s(u, "target_school").contains(s(school, "name"))) {
                    out.add(idName(s(school, "id"), s(school, "name")));
                }
            }
        }
        return out;
    }

    private static Object targetUnify(Req r) {
        Store st = r.store();
        JsonObject u = r.user();
        List<String> chosen = targets(st, s(u, "id"), "2");
        JsonArray out = new JsonArray();
        int selected = -1;
        for (JsonElement e : st.table("unify_groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject group = new JsonObject();
            group.addProperty("id", s(g, "id"));
            group.addProperty("name", s(g, "name"));
            JsonArray items = new JsonArray();
            boolean has = false;
            for (JsonElement i : g.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject().deepCopy();
                boolean on = chosen.contains(s(item, "id"));
                has |= on;
                item.addProperty("is_select", on ? 1 : 0);
                items.add(item);
            }
            group.add("items", items);
            if (selected < 0 && (has || s(g, "id").equals(s(u, "district_code")))) selected = out.size();
            out.add(group);
        }
        for (int i = 0; i < out.size(); i++) {
            out.get(i).getAsJsonObject().addProperty("is_select", i == Math.max(selected, 0) ? 1 : 0);
        }
        return out;
    }

    private static Object targetUpdate(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        String type = r.str("type", "");
        if (!type.equals("2") && !type.equals("3")) throw new ApiException(400, "类型错误");
        JsonObject row = null;
        for (JsonElement e : st.where("reference_targets", "member_id", me)) {
            if (s(e.getAsJsonObject(), "type").equals(type)) row = e.getAsJsonObject();
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("member_id", me);
            row.addProperty("type", type);
            st.table("reference_targets").add(row);
        }
        row.addProperty("ids", String.join(",", Store.csv(r.str("ids", ""))));
        r.msg("保存成功");
        return null;
    }

    private static List<String> targets(Store st, String me, String type) {
        for (JsonElement e : st.where("reference_targets", "member_id", me)) {
            if (s(e.getAsJsonObject(), "type").equals(type)) return Store.csv(s(e.getAsJsonObject(), "ids"));
        }
        return new java.util.ArrayList<>();
    }

    // ---- famous-teacher talks ----

    private static Object teacherSaid(Req r) {
        Store st = r.store();
        String me = me(r);
        String type = r.str("type", "");
        String owner = r.str("id", "");
        JsonArray rows = new JsonArray();
        for (JsonElement e : st.table("teacher_said")) {
            JsonObject o = e.getAsJsonObject();
            if ((!type.isEmpty() && !s(o, "type").equals(type)) || (!owner.isEmpty() && !s(o, "member_id").equals(owner))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("style", "said_list_item");
            for (String k : new String[]{"id", "title", "organ_name", "organ_avatar", "organ_url", "times", "video_image", "url"}) {
                item.addProperty(k, s(o, k));
            }
            item.addProperty("goods", String.valueOf(likes(st, s(o, "id"), null)));
            item.addProperty("is_goods", likes(st, s(o, "id"), me) > 0);
            item.add("share", share(s(o, "title"), s(o, "organ_name"), s(o, "organ_url")));
            rows.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("content", Store.page(rows, r.page(), r.pageSize()));
        data.add("page", Store.pageInfo(rows.size(), r.page(), r.pageSize()));
        return data;
    }

    private static Object teacherSaidDetail(Req r) {
        Store st = r.store();
        JsonObject o = st.findById("teacher_said", "id", r.str("id"));
        if (o == null) throw new ApiException(404, "内容不存在");
        JsonArray content = new JsonArray();
        JsonObject video = new JsonObject();
        video.addProperty("style", "detail_video");
        video.addProperty("url", s(o, "video"));
        content.add(video);
        JsonObject title = new JsonObject();
        title.addProperty("style", "detail_title");
        title.addProperty("name", s(o, "title"));
        content.add(title);
        JsonObject teacher = new JsonObject();
        teacher.addProperty("style", "teacher_desc");
        teacher.addProperty("title", s(o, "teacher_name"));
        teacher.addProperty("school", s(o, "teacher_school"));
        teacher.addProperty("direction", s(o, "teacher_direction"));
        teacher.addProperty("content", s(o, "teacher_content"));
        teacher.addProperty("image", s(o, "teacher_image"));
        content.add(teacher);
        JsonObject organ = new JsonObject();
        organ.addProperty("style", "organ_desc");
        organ.addProperty("content", s(o, "organ_content"));
        content.add(organ);
        JsonObject button = new JsonObject();
        button.addProperty("nice", String.valueOf(likes(st, s(o, "id"), null)));
        button.addProperty("text_button", s(o, "text_button"));
        button.addProperty("text_button_url", s(o, "text_button_url"));
        button.addProperty("is_goods", likes(st, s(o, "id"), me(r)) > 0);
        button.add("share", share(s(o, "title"), s(o, "organ_name"), s(o, "organ_url")));
        JsonObject data = new JsonObject();
        data.addProperty("title", s(o, "title"));
        data.add("content", content);
        data.add("bottom_button", button);
        return data;
    }

    private static Object teacherSaidShare(Req r) {
        JsonObject o = r.store().findById("teacher_said", "id", r.str("id"));
        if (o == null) throw new ApiException(404, "内容不存在");
        o.addProperty("share_number", String.valueOf(SchoolHandlers.num(s(o, "share_number")) + 1));
        return null;
    }

    /** Likes of a talk (channel -30), all of them or only the member's. */
    private static int likes(Store st, String id, String member) {
        if (member != null && member.isEmpty()) return 0;
        int n = 0;
        for (JsonElement e : st.where("nices", "subject_id", id)) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "channel_id").equals("-30") && (member == null || s(o, "member_id").equals(member))) n++;
        }
        return n;
    }

    // ---- schedule helper ----

    private static Object specialtyExam(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.store().where("school_specialties", "school_id", r.str("school_id", ""))) {
            JsonObject o = e.getAsJsonObject();
            JsonObject sp = idName(s(o, "id"), s(o, "name"));
            JsonArray exams = new JsonArray();
            for (JsonElement x : o.getAsJsonArray("exams")) {
                exams.add(idName(s(x.getAsJsonObject(), "id"), s(x.getAsJsonObject(), "name")));
            }
            sp.add("exams", exams);
            out.add(sp);
        }
        return out;
    }
}
