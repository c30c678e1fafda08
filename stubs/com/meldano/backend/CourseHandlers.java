// Stand-in for the app's backend server (not served): video courses (the course page, chapters,
// playback progress, homework, buying: an unpaid row in "orders" of category "course"), the
// members' course area, third-party lives, trial classes and their sign-up, school / organisation
// enrolments, group-buy courses (orders of category "group") and short videos (the forum's video
// posts). A course plays in full when it is free, bought (order paid) or member-free for a member;
// otherwise only its first chapter. Chapter videos are served files; "video_url" carries the plain
// URL and "v" the URL encrypted as PayloadCodec does, under the first 16 hex digits of the MD5 of
// the chapter id.
// Tables: courses, course_chapters, course_progress, course_works, coupons, member_coupons,
// vip_banners, lives, audition_classes, audition_signups, enrolls, group_courses; course reviews
// are "evaluates" rows of type "10".
package com.meldano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.meldano.backend.BbsHandlers.paged;
import static com.meldano.backend.BbsHandlers.rows;
import static com.meldano.backend.OrderHandlers.num;
import static com.meldano.backend.Store.s;
import static com.meldano.backend.Store.idName;
import static com.meldano.backend.Store.money;

public final class CourseHandlers {

    private CourseHandlers() {
    }

    public static void register(Api api, Store store) {
        store.loadSeed("course");
        String image = "{base}" + store.saveFile("course.png", BbsHandlers.png(new Color(0xF2, 0xE6, 0xD8)));
        String video = "{base}" + store.saveFile("chapter.mp4", BbsHandlers.mp4(8192));
        Map<String, String> markers = Map.of("@image", image, "@video", video);
        for (String t : new String[]{"courses", "course_chapters", "vip_banners", "lives", "audition_classes", "enrolls", "group_courses"}) {
            BbsHandlers.resolve(store, t, markers);
        }
        api.on("course_my", CourseHandlers::myCourses);
        api.on("course_play", CourseHandlers::play);
        api.on("course_task_progress_update", CourseHandlers::progressUpdate);
        api.on("course_task_work_update", CourseHandlers::workUpdate);
        api.on("course_detailed", CourseHandlers::detail);
        api.on("course_subscribe_update", CourseHandlers::subscribe);
        api.on("course_subscribe_detailed", CourseHandlers::subscribeDetail);
        api.on("bk_vip_index", CourseHandlers::vipIndex);
        api.on("bk_vip_course_list", CourseHandlers::vipCourses);
        api.on("meldano_third_lives", CourseHandlers::lives);
        api.on("audition_class", CourseHandlers::auditionClasses);
        api.on("audition_class_detail", CourseHandlers::auditionDetail);
        api.on("audition_class_detail_v2", CourseHandlers::auditionDetailV2);
        api.on("audition_class_submit", r -> auditionSubmit(r, false));
        api.on("audition_class_submit_v2", r -> auditionSubmit(r, true));
        api.on("signup_reason", CourseHandlers::signupReason);
        api.on("enroll", CourseHandlers::enrolls);
        api.on("enroll_detail", CourseHandlers::enrollDetail);
        api.on("enroll_delete", CourseHandlers::enrollDelete);
        api.on("enroll_pay", CourseHandlers::enrollPay);
        api.on("user_course_group", CourseHandlers::groupCourses);
        api.on("user_course_group_detail", CourseHandlers::groupDetail);
        api.on("user_course_group_orderconfirm", CourseHandlers::groupConfirm);
        api.on("user_course_group_orderpay", CourseHandlers::groupPay);
        api.on("shortVideo.detail", CourseHandlers::videoDetail);
        api.on("shortVideo.video", CourseHandlers::videos);
        api.on("shortVideo.stat", CourseHandlers::videoStat);
    }

    // ---- my courses, playing ----

    /** tab "0": the user's courses (bought, or started); tab "1": homework of their chapters. */
    private static Object myCourses(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonArray all = new JsonArray();
        for (JsonObject c : myCourseRows(st, me)) {
            List<JsonObject> chapters = chapters(st, s(c, "id"));
            if ("1".equals(r.str("tab"))) {
                for (JsonObject ch : chapters) {
                    if (!"1".equals(s(ch, "is_work"))) continue;
                    boolean done = work(st, me, s(ch, "id")) != null;
                    JsonObject task = new JsonObject();
                    task.addProperty("style", "mytasklist");
                    task.addProperty("name", done ? "作业已提交" : "去完成作业");
                    task.addProperty("is_task", done ? "1" : "0");
                    task.addProperty("url", playUrl(c, ch) + "&tab=1");
                    JsonArray tasks = new JsonArray();
                    tasks.add(task);
                    JsonObject o = new JsonObject();
                    o.addProperty("style", "mytask");
                    o.addProperty("id", s(ch, "id"));
                    o.addProperty("name", s(c, "title") + " · " + s(ch, "name"));
                    o.addProperty("content", s(ch, "content"));
                    o.addProperty("url", playUrl(c, ch));
                    o.add("tasks", tasks);
                    all.add(o);
                }
                continue;
            }
            int finished = 0;
            for (JsonObject ch : chapters) {
                JsonObject p = progress(st, me, s(ch, "id"));
                if (p != null && num(s(p, "progress")) >= 0.95) finished++;
            }
            JsonObject teacher = st.findById("users", "id", s(c, "teacher_id"));
            JsonObject mine = null;
            for (JsonObject e : rows(st.where("evaluates", "member_id", s(me, "id")))) {
                if (s(e, "type").equals("10") && s(e, "target_id").equals(s(c, "id"))) mine = e;
            }
            List<JsonObject> reviews = rows(st.where("evaluates", "target_id", s(c, "id")));
            reviews.removeIf(e -> !s(e, "type").equals("10"));
            double sum = 0;
            for (JsonObject e : reviews) sum += num(s(e, "score"));
            JsonObject o = new JsonObject();
            o.addProperty("style", "mycourse");
            o.addProperty("id", s(c, "id"));
            o.addProperty("name", s(c, "title"));
            o.addProperty("introduction", s(c, "introduction"));
            o.addProperty("chapter_number", String.valueOf(chapters.size()));
            o.addProperty("finish_number", String.valueOf(finished));
            o.addProperty("url", "meldano://course/play?id=" + s(c, "id"));
            o.addProperty("avatar", teacher == null ? s(c, "image") : s(teacher, "avatar"));
            o.addProperty("evaluate_state", mine == null ? "0" : "1");
            o.addProperty("evaluate_id", mine == null ? "0" : s(mine, "id"));
            o.addProperty("evaluate_number", String.valueOf(reviews.size()));
            o.addProperty("evaluate_average", reviews.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / reviews.size()));
            o.addProperty("evaluate_url", "meldano://evaluate/list2?type=10&target_id=" + s(c, "id"));
            all.add(o);
        }
        return paged(all, r);
    }

    private static Object play(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        JsonObject c = course(st, r.str("id"));
        boolean full = owns(st, me, c);
        JsonArray out = new JsonArray();
        String last = "";
        String lastDate = "";
        List<JsonObject> chapters = chapters(st, s(c, "id"));
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject ch = chapters.get(i);
            boolean open = full || i == 0;
            JsonObject p = me == null ? null : progress(st, me, s(ch, "id"));
            if (p != null && s(p, "update_date").compareTo(lastDate) > 0) {
                lastDate = s(p, "update_date");
                last = s(ch, "id");
            }
            double progress = p == null ? 0 : num(s(p, "progress"));
            int seconds = (int) num(s(ch, "video_time"));
            JsonObject o = new JsonObject();
            o.addProperty("style", "chapter");
            o.addProperty("id", s(ch, "id"));
            o.addProperty("name", s(ch, "name"));
            o.addProperty("image", s(ch, "image"));
            o.addProperty("video_url", open ? s(ch, "video") : "");
            o.addProperty("v", open ? videoV(s(ch, "id"), s(ch, "video").replace(BackendServer.BASE_PLACEHOLDER, r.baseUrl())) : "");
            o.addProperty("video_time", String.valueOf(seconds));
            o.addProperty("video_time_text", String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            o.addProperty("video_size", s(ch, "video_size"));
            o.addProperty("task_id", s(ch, "id"));
            o.addProperty("progress", progress);
            o.addProperty("is_look_complete", progress >= 0.95 ? "1" : "0");
            o.addProperty("is_work", s(ch, "is_work").isEmpty() ? "0" : s(ch, "is_work"));
            boolean done = me != null && work(st, me, s(ch, "id")) != null;
            o.addProperty("is_task", done ? "1" : "0");
            o.addProperty("is_work_look", done ? "1" : "0");
            o.addProperty("is_work_input_image", "0");
            o.addProperty("is_play", open ? "1" : "0");
            o.add("tasks", tasks(st, me, ch));
            JsonArray questions = new JsonArray();
            if (ch.has("questions")) {
                for (JsonElement q : ch.getAsJsonArray("questions")) {
                    JsonObject x = q.getAsJsonObject().deepCopy();
                    x.addProperty("style", "question");
                    questions.add(x);
                }
            }
            o.add("questions", questions);
            out.add(o);
        }
        JsonObject share = new JsonObject();
        share.addProperty("title", s(c, "title"));
        share.addProperty("describe", s(c, "introduction"));
        share.addProperty("content", s(c, "introduction"));
        share.addProperty("url", "meldano://course/details?id=" + s(c, "id"));
        share.addProperty("image", s(c, "image"));
        JsonObject data = new JsonObject();
        data.addProperty("last_look_chapter_id", last);
        data.add("share", share);
        data.add("chapters", out);
        return data;
    }

    /** Keeps the furthest point (0..1) the user reached in a chapter. */
    private static Object progressUpdate(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonObject ch = chapter(st, r.str("chapter_id"));
        double value = Math.max(0, Math.min(1, num(r.str("progress", "0"))));
        JsonObject p = progress(st, me, s(ch, "id"));
        if (p == null) {
            p = new JsonObject();
            p.addProperty("id", String.valueOf(st.nextId()));
            p.addProperty("member_id", s(me, "id"));
            p.addProperty("course_id", s(ch, "course_id"));
            p.addProperty("chapter_id", s(ch, "id"));
            p.addProperty("progress", "0");
            st.table("course_progress").add(p);
        }
        if (value > num(s(p, "progress"))) p.addProperty("progress", String.valueOf(value));
        p.addProperty("update_date", Store.now());
        return new JsonObject();
    }

    /** Hands in (or replaces) the homework of a chapter the user may play; answers its tasks. */
    private static Object workUpdate(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonObject ch = chapter(st, r.str("chapter_id"));
        if (!"1".equals(s(ch, "is_work"))) throw new ApiException(40030, "本节没有作业");
        JsonObject c = course(st, s(ch, "course_id"));
        if (!owns(st, me, c) && !chapters(st, s(c, "id")).get(0).equals(ch)) throw new ApiException(40300, "购买课程后才能提交作业");
        String text = r.str("work", "").trim();
        if (text.isEmpty()) throw new ApiException(40020, "请填写作业内容");
        JsonObject w = work(st, me, s(ch, "id"));
        if (w == null) {
            w = new JsonObject();
            w.addProperty("id", String.valueOf(st.nextId()));
            w.addProperty("member_id", s(me, "id"));
            w.addProperty("chapter_id", s(ch, "id"));
            st.table("course_works").add(w);
        }
        w.addProperty("work", text);
        w.addProperty("create_date", Store.now());
        r.msg("作业已提交");
        JsonObject out = new JsonObject();
        out.add("tasks", tasks(st, me, ch));
        return out;
    }

    // ---- the course page ----

    /**
     * The course page (CourseDetail): a header (price, buyers, services, the course's coupons and
     * whether the user claimed them, the member bar of a member-free course for a non-member, the
     * teacher and whether the user follows them), the introduction, the chapters and the course's
     * reviews (evaluates of type "10"); footer buttons: a course the user owns plays, else a trial of
     * its first chapter and a buy button, which has no url (the screen buys).
     */
    private static Object detail(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        JsonObject c = course(st, r.str("id"));
        String id = s(c, "id");
        boolean owned = owns(st, me, c);
        boolean free = num(s(c, "price")) == 0;
        boolean memberFree = "1".equals(s(c, "free_type"));
        boolean vip = me != null && "1".equals(s(me, "member_is_vip"));
        List<JsonObject> chapters = chapters(st, id);
        String playUrl = "meldano://course/play?id=" + id;

        JsonObject member = new JsonObject();
        member.addProperty("title", "开通会员，本课免费学");
        member.addProperty("url", "meldano://bk_vip/course?free_type=1");
        member.addProperty("is_display", memberFree && !vip ? "1" : "0");

        JsonObject header = styled("header", s(c, "title"));
        header.addProperty("price", s(c, "price"));
        header.addProperty("price_title", free ? "免费" : "¥ " + s(c, "price"));
        header.addProperty("price_tag", s(c, "price_tag"));
        int buyers = (int) num(s(c, "buy_number"));
        for (JsonObject x : rows(st.where("orders", "course_id", id))) if (!s(x, "state_code").equals("10")) buyers++;
        header.addProperty("buy_number", String.valueOf(buyers));
        header.addProperty("buy_title", buyers + "人学过");
        header.addProperty("recommend", s(c, "introduction"));
        header.addProperty("operation", "");
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        image.addProperty("type", "image");
        image.addProperty("name", s(c, "title"));
        image.addProperty("width", "120");
        image.addProperty("height", "90");
        image.addProperty("video", "");
        image.addProperty("url", s(c, "image"));
        JsonArray images = new JsonArray();
        images.add(image);
        header.add("images", images);
        header.add("service", c.has("services") ? c.get("services") : new JsonArray());
        JsonArray coupons = new JsonArray();
        for (JsonObject cp : rows(st.where("coupons", "course_id", id))) {
            boolean got = me != null && OrderHandlers.couponClaimed(st, s(me, "id"), s(cp, "id"));
            JsonObject x = coupon(cp);
            x.addProperty("is_get", got ? "1" : "0");
            x.addProperty("get_title", got ? "已领取" : "领取");
            coupons.add(x);
        }
        header.add("coupons", coupons);
        header.add("members", member);
        JsonObject teacher = st.findById("users", "id", s(c, "teacher_id"));
        if (teacher != null) {
            JsonObject user = new JsonObject();
            user.addProperty("id", s(teacher, "id"));
            user.addProperty("url", "meldano://member?id=" + s(teacher, "id"));
            user.addProperty("name", s(teacher, "name"));
            user.addProperty("avatar", s(teacher, "avatar"));
            user.addProperty("description", s(teacher, "description"));
            user.addProperty("attention", me != null && AccountHandlers.findRow(st, "attentions", s(me, "id"), "target_id", s(teacher, "id"), null) != null);
            header.add("user", user);
        }

        JsonArray items = new JsonArray();
        items.add(header);
        items.add(divider());
        items.add(styled("course_title", "课程介绍"));
        JsonObject intro = styled("content", "课程介绍");
        intro.addProperty("content", s(c, "describe"));
        items.add(intro);
        JsonObject picture = styled("course_image", s(c, "title"));
        picture.addProperty("width", 120);
        picture.addProperty("height", 90);
        picture.addProperty("url", s(c, "image"));
        items.add(picture);
        items.add(divider());
        items.add(styled("course_title", "课程目录（" + chapters.size() + "节）"));
        for (JsonObject ch : chapters) {
            JsonObject o = styled("content", s(ch, "name"));
            o.addProperty("content", s(ch, "name") + "：" + s(ch, "content"));
            items.add(o);
        }
        items.add(divider());
        List<JsonObject> reviews = rows(st.where("evaluates", "target_id", id));
        reviews.removeIf(e -> !s(e, "type").equals("10"));
        reviews.sort(Comparator.comparing((JsonObject e) -> s(e, "create_date")).reversed());
        items.add(styled("comment_title", "学员评价（" + reviews.size() + "）"));
        for (JsonObject e : reviews) {
            JsonObject w = st.findById("users", "id", s(e, "member_id"));
            JsonObject o = styled("comment_list", w == null ? "" : s(w, "name"));
            for (String k : new String[]{"id", "member_id", "service_id", "service_name", "score", "content", "create_date"}) o.addProperty(k, s(e, k));
            o.addProperty("user_id", s(e, "member_id"));
            o.addProperty("avatar", w == null ? "" : s(w, "avatar"));
            o.addProperty("create_date_format", BbsHandlers.fmt(s(e, "create_date")));
            items.add(o);
        }
        JsonObject more = styled("comment_footer", "查看全部评价");
        more.addProperty("content", "查看全部评价");
        more.addProperty("url", "meldano://evaluate/list2?type=10&target_id=" + id);
        items.add(more);

        JsonArray footer = new JsonArray();
        if (owned) {
            footer.add(button("开始学习", playUrl, "#FFFFFF", "#0A84FF"));
        } else {
            if (!chapters.isEmpty()) footer.add(button("免费试看", playUrl, "#0A84FF", "#FFFFFF"));
            footer.add(button("立即购买", "", "#FFFFFF", "#FF5A5F"));
        }

        JsonObject share = new JsonObject();
        share.addProperty("title", s(c, "title"));
        share.addProperty("describe", s(c, "introduction"));
        share.addProperty("url", "meldano://course/details?id=" + id);
        share.addProperty("image", s(c, "image"));

        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("is_buy", owned ? "1" : "0");
        out.addProperty("is_render", true);
        out.addProperty("is_trial", !owned && !chapters.isEmpty() ? "1" : "0");
        out.addProperty("is_member_free", memberFree ? "1" : "0");
        out.addProperty("course_free", free ? "1" : "0");
        out.addProperty("im_url", teacher == null ? "" : "meldano://message/member?id=" + s(teacher, "id") + "&title=" + s(teacher, "name"));
        out.addProperty("play_url", playUrl);
        out.add("member", member);
        out.add("share", share);
        out.add("items", items);
        out.add("footer", footer);
        return out;
    }

    private static JsonObject divider() {
        JsonObject o = new JsonObject();
        o.addProperty("style", "div");
        o.addProperty("height", 20);
        o.addProperty("color", "#F5F5F5");
        return o;
    }

    private static JsonObject button(String name, String url, String textColor, String backgroundColor) {
        JsonObject o = new JsonObject();
        o.addProperty("style", "course_button");
        o.addProperty("name", name);
        o.addProperty("url", url);
        o.addProperty("text_color", textColor);
        o.addProperty("background_color", backgroundColor);
        return o;
    }

    // ---- buying a course ----

    /** Starts buying a course: an unpaid "course" order (a free course is owned at once). */
    private static Object subscribe(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonObject c = course(st, r.str("course_id"));
        if (owns(st, me, c) && num(s(c, "price")) > 0) throw new ApiException(40031, "已购买该课程");
        JsonObject o = null;
        for (JsonObject x : rows(st.where("orders", "course_id", s(c, "id")))) {
            if (s(x, "student_id").equals(s(me, "id")) && s(x, "state_code").equals("1")) o = x;
        }
        if (o == null) {
            o = OrderHandlers.newOrder(st, me, st.findById("users", "id", s(c, "teacher_id")), "course", s(c, "title"), num(s(c, "price")));
            o.addProperty("course_id", s(c, "id"));
            // Nothing to pay: a free course's order is complete at once.
            if (num(s(c, "price")) == 0) OrderHandlers.setState(o, "2");
        }
        r.msg(num(s(c, "price")) == 0 ? "已加入我的课程" : "订单已创建");
        JsonArray items = new JsonArray();
        JsonObject title = new JsonObject();
        title.addProperty("style", "title");
        title.addProperty("name", "课程信息");
        items.add(title);
        items.add(item("课程名称", s(c, "title")));
        items.add(item("章节", chapters(st, s(c, "id")).size() + "节"));
        items.add(item("价格", "￥" + s(c, "price")));
        JsonObject out = new JsonObject();
        out.addProperty("id", s(o, "id"));
        out.addProperty("course_id", s(c, "id"));
        out.addProperty("price", s(o, "price"));
        out.add("items", items);
        return out;
    }

    /** The pay screen (PayOrder) of an unpaid course order; coupons the user claimed for the course. */
    private static Object subscribeDetail(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonObject o = st.findById("orders", "id", r.str("subscribe_id"));
        if (o == null || !s(o, "student_id").equals(s(me, "id"))) throw new ApiException(40404, "订单不存在");
        JsonObject c = st.findById("courses", "id", s(o, "course_id"));
        JsonArray items = new JsonArray();
        items.add(payItem("pay_item", "课程", s(o, "title")));
        items.add(payItem("pay_item", "金额", "￥" + s(o, "price")));
        if (!"1".equals(s(me, "member_is_vip")) && c != null && "1".equals(s(c, "free_type"))) {
            JsonObject m = payItem("pay_member", "开通会员", "会员免费学习本课程");
            m.addProperty("icon", s(c, "image"));
            m.addProperty("url", "meldano://bk_vip/course?free_type=1");
            items.add(m);
        }
        items.add(payItem("pay_type", "支付宝支付", ""));
        items.add(payItem("pay_type", "微信支付", ""));
        JsonArray coupons = new JsonArray();
        for (JsonObject cp : rows(st.where("coupons", "course_id", s(o, "course_id")))) {
            if (!OrderHandlers.couponClaimed(st, s(me, "id"), s(cp, "id"))) continue;
            JsonObject x = coupon(cp);
            x.addProperty("is_get", "1");
            coupons.add(x);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", s(o, "id"));
        out.addProperty("course_id", s(o, "course_id"));
        out.addProperty("price", (int) Math.round(num(s(o, "price"))));
        out.addProperty("pay_finish_url", "meldano://course/play?id=" + s(o, "course_id"));
        out.add("items", items);
        out.add("coupons", coupons);
        out.addProperty("state_code", s(o, "state_code"));
        return out;
    }

    // ---- members' course area, lives ----

    /** The member page; with card_id and next_index, just that course card's next batch. */
    private static Object vipIndex(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        List<JsonObject> free = new ArrayList<>();
        for (JsonObject c : rows(st.table("courses"))) if ("1".equals(s(c, "free_type"))) free.add(c);
        int batch = Math.max(0, r.integer("next_index", 0));
        JsonObject card = new JsonObject();
        card.addProperty("style", "vip_course_index");
        card.addProperty("card_id", "vip_free");
        int batches = Math.max(1, (free.size() + 1) / 2);
        card.addProperty("next_index", batches > 1 ? (batch + 1) % batches : 0);
        JsonArray items = new JsonArray();
        for (int i = batch * 2; i < free.size() && i < batch * 2 + 2; i++) items.add(courseItem(st, free.get(i)));
        card.add("items", items);
        JsonArray contents = new JsonArray();
        JsonObject out = new JsonObject();
        if (r.str("card_id") != null && r.str("next_index") != null) {
            contents.add(card);
            out.add("contents", contents);
            return out;
        }
        boolean vip = me != null && "1".equals(s(me, "member_is_vip"));
        JsonObject user = new JsonObject();
        user.addProperty("id", me == null ? "" : s(me, "id"));
        user.addProperty("name", me == null ? "未登录" : s(me, "name"));
        user.addProperty("avatar", me == null ? "" : s(me, "avatar"));
        user.addProperty("detail", vip ? "会员专享课程免费学" : "开通会员，专享课程免费学");
        user.addProperty("button", vip ? "已开通" : "开通会员");
        user.addProperty("url", "meldano://bk_vip/course?free_type=1");
        user.addProperty("bg", "");
        out.add("userInfo", user);
        JsonObject head = new JsonObject();
        head.addProperty("style", "index_head_more");
        head.addProperty("title", "会员免费课");
        head.addProperty("more", "更多");
        head.addProperty("url", "meldano://bk_vip/course?free_type=1");
        contents.add(head);
        contents.add(card);
        JsonObject banners = new JsonObject();
        banners.addProperty("style", "vip_image_txt");
        banners.add("items", st.table("vip_banners"));
        contents.add(banners);
        out.add("contents", contents);
        return out;
    }

    private static Object vipCourses(Req r) {
        Store st = r.store();
        String freeType = r.str("free_type", "0");
        String direction = r.str("direction_id", "");
        JsonArray all = new JsonArray();
        Map<String, String> directions = new LinkedHashMap<>();
        for (JsonObject c : rows(st.table("courses"))) {
            directions.put(s(c, "direction_id"), s(c, "direction"));
            if (freeType.equals("1") && !"1".equals(s(c, "free_type"))) continue;
            if (!direction.isEmpty() && !direction.equals("0") && !direction.equals(s(c, "direction_id"))) continue;
            all.add(courseItem(st, c));
        }
        JsonArray freeTags = new JsonArray();
        freeTags.add(tag("0", "全部课程", !freeType.equals("1")));
        freeTags.add(tag("1", "会员免费", freeType.equals("1")));
        JsonArray dirTags = new JsonArray();
        dirTags.add(tag("0", "全部方向", direction.isEmpty() || direction.equals("0")));
        for (Map.Entry<String, String> d : directions.entrySet()) dirTags.add(tag(d.getKey(), d.getValue(), d.getKey().equals(direction)));
        JsonArray tags = new JsonArray();
        tags.add(tagGroup("free_type_tags", "类型", freeTags));
        tags.add(tagGroup("direction_tags", "方向", dirTags));
        JsonObject page = paged(all, r);
        JsonObject out = new JsonObject();
        JsonObject member = new JsonObject();
        member.addProperty("title", "开通会员");
        member.addProperty("url", "meldano://bk_vip/course?free_type=1");
        out.add("member", member);
        out.add("tags", tags);
        out.add("contents", page.get("content"));
        out.add("page", page.get("page"));
        return out;
    }

    /** Lives by direction; live_state from the times: 1 on air, 0 coming, 2 over. */
    private static Object lives(Req r) {
        Store st = r.store();
        String direction = r.str("direction", "");
        String now = Store.now();
        JsonArray dirs = new JsonArray();
        dirs.add(idName("", "全部"));
        Map<String, String> seen = new LinkedHashMap<>();
        JsonArray all = new JsonArray();
        List<JsonObject> list = rows(st.table("lives"));
        list.sort(Comparator.comparing((JsonObject l) -> s(l, "stime1")));
        // On air first, then coming, then over.
        list.sort(Comparator.comparingInt(l -> now.compareTo(s(l, "stime1")) < 0 ? 1 : now.compareTo(s(l, "etime1")) <= 0 ? 0 : 2));
        for (JsonObject l : list) {
            if (seen.put(s(l, "direction_id"), s(l, "direction_name")) == null) dirs.add(idName(s(l, "direction_id"), s(l, "direction_name")));
            if (!direction.isEmpty() && !direction.equals(s(l, "direction_id"))) continue;
            JsonObject o = l.deepCopy();
            int state = now.compareTo(s(l, "stime1")) < 0 ? 0 : now.compareTo(s(l, "etime1")) <= 0 ? 1 : 2;
            JsonObject organ = st.findById("users", "id", s(l, "organ_id"));
            o.addProperty("style", "meldano_third_live");
            o.addProperty("live_state", state);
            o.addProperty("live_state_cn", state == 1 ? "直播中" : state == 0 ? "未开始" : "已结束");
            o.addProperty("organ_name", organ == null ? "" : s(organ, "name"));
            o.addProperty("organ_avatar", organ == null ? "" : s(organ, "avatar"));
            all.add(o);
        }
        JsonObject out = paged(all, r);
        out.add("directions", dirs);
        return out;
    }

    // ---- trial classes ----

    /** Trial classes, nearest first when lng/lat are sent, filtered by the option "direction". */
    private static Object auditionClasses(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        String direction = r.str("direction", "");
        double lng = num(r.str("lng", ""));
        double lat = num(r.str("lat", ""));
        List<JsonObject> list = rows(st.table("audition_classes"));
        list.removeIf(c -> !direction.isEmpty() && !direction.equals("0") && !direction.equals(s(c, "direction_id")));
        if (lng != 0 && lat != 0) list.sort(Comparator.comparingDouble(c -> km(c, lng, lat)));
        JsonArray all = new JsonArray();
        for (JsonObject c : list) {
            JsonObject o = new JsonObject();
            o.addProperty("style", "class_list_item");
            o.addProperty("id", s(c, "id"));
            o.addProperty("name", s(c, "name"));
            o.addProperty("image", s(c, "image"));
            o.addProperty("desc", s(c, "desc"));
            o.addProperty("direction", s(c, "direction"));
            String local = s(c, "city");
            if (lng != 0 && lat != 0 && km(c, lng, lat) < 20000) local += String.format(Locale.US, " %.1fkm", km(c, lng, lat));
            o.addProperty("local", local);
            boolean signed = me != null && signup(st, me, s(c, "id")) != null;
            o.addProperty("is_subscribe", signed ? "1" : "0");
            o.addProperty("button_title", signed ? "已预约" : "免费预约");
            o.addProperty("button_url", "meldano://course/auditionClass?id=" + s(c, "id") + "&fr=" + r.str("fr", ""));
            o.addProperty("url", "meldano://course/reason?id=" + s(c, "id"));
            o.addProperty("level_icon", s(c, "level_icon"));
            all.add(o);
        }
        JsonArray items = new JsonArray();
        items.add(idName("0", "全部"));
        Map<String, String> seen = new LinkedHashMap<>();
        for (JsonObject c : rows(st.table("audition_classes"))) {
            if (seen.put(s(c, "direction_id"), s(c, "direction")) == null) items.add(idName(s(c, "direction_id"), s(c, "direction")));
        }
        JsonObject option = new JsonObject();
        option.addProperty("name", "方向");
        option.addProperty("key", "direction");
        option.addProperty("select", direction);
        option.add("items", items);
        JsonArray options = new JsonArray();
        options.add(option);
        JsonObject out = paged(all, r);
        out.add("options", options);
        out.addProperty("title", "免费试听课");
        return out;
    }

    /** The sign-up form of a trial class (name, mobile, grade). */
    private static Object auditionDetail(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        JsonObject c = audition(st, r.str("id"));
        JsonArray content = new JsonArray();
        content.add(input("姓名", "name", me == null ? "" : s(me, "name")));
        content.add(input("手机号", "mobile", me == null ? "" : s(me, "mobile")));
        JsonObject grade = new JsonObject();
        grade.addProperty("style", "modal_item_radio");
        grade.addProperty("name", "年级");
        grade.addProperty("key", "grade");
        grade.addProperty("value", "");
        JsonArray options = new JsonArray();
        String[] grades = {"高一", "高二", "高三", "复读"};
        for (int i = 0; i < grades.length; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("id", String.valueOf(i + 1));
            g.addProperty("title", grades[i]);
            options.add(g);
        }
        grade.add("options", options);
        content.add(grade);
        JsonObject out = new JsonObject();
        out.addProperty("title", s(c, "name"));
        out.addProperty("desc", s(c, "desc"));
        out.addProperty("button_title", "提交预约");
        out.add("content", content);
        return out;
    }

    private static Object auditionDetailV2(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        JsonObject c = audition(st, r.str("id"));
        JsonObject head = new JsonObject();
        head.addProperty("icon", s(c, "image"));
        JsonArray items = new JsonArray();
        items.add(titled("课程", s(c, "name")));
        items.add(titled("地点", s(c, "city") + " " + s(c, "address")));
        head.add("items", items);
        head.addProperty("badge_text", "免费");
        JsonArray security = new JsonArray();
        JsonObject s1 = titled("信息安全保护", "");
        s1.addProperty("icon", s(c, "image"));
        JsonObject s2 = titled("试听不收费", "");
        s2.addProperty("icon", s(c, "image"));
        security.add(s1);
        security.add(s2);
        JsonObject out = new JsonObject();
        out.add("head", head);
        out.addProperty("title", "预约" + s(c, "name"));
        out.addProperty("phone", me == null ? "" : s(me, "mobile"));
        out.add("security", security);
        boolean signed = me != null && signup(st, me, s(c, "id")) != null;
        out.addProperty("button", signed ? "已预约，再次提交" : "立即预约");
        // Already booked: PopSignUp points at the bookings instead of a second sign-up (as TestHandlers' signedUp).
        if (signed) {
            JsonObject signUp = new JsonObject();
            signUp.addProperty("content", "你已预约过" + s(c, "name") + "，老师会尽快联系你");
            signUp.addProperty("confirm_button_title", "查看我的预约");
            signUp.addProperty("confirm_button_url", "meldano://test/evaluate/list");
            signUp.addProperty("reason_button_title", "推荐理由");
            signUp.addProperty("reason_button_url", "meldano://course/reason?id=" + s(c, "id"));
            out.add("signUp", signUp);
        }
        return out;
    }

    /** Signs the user up for a trial class (v2: just a mobile number); one sign-up per class. */
    private static Object auditionSubmit(Req r, boolean v2) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonObject c = audition(st, r.str("id"));
        String mobile = r.str("mobile", "").trim();
        if (!mobile.matches("1\\d{10}")) throw new ApiException(40020, "请输入正确的手机号");
        if (!v2 && r.str("name", "").trim().isEmpty()) throw new ApiException(40020, "请输入姓名");
        JsonObject row = signup(st, me, s(c, "id"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", String.valueOf(st.nextId()));
            row.addProperty("member_id", s(me, "id"));
            row.addProperty("class_id", s(c, "id"));
            st.table("audition_signups").add(row);
        }
        for (Map.Entry<String, JsonElement> e : r.params().entrySet()) {
            if (!e.getKey().isEmpty() && e.getValue().isJsonPrimitive()) row.addProperty("form_" + e.getKey(), e.getValue().getAsString());
        }
        row.addProperty("mobile", mobile);
        row.addProperty("fr", r.str("fr", ""));
        row.addProperty("create_date", Store.now());
        r.msg("预约成功，老师会尽快联系你");
        JsonObject out = new JsonObject();
        out.addProperty("id", s(row, "id"));
        out.addProperty("icon", s(c, "image"));
        out.addProperty("title", "预约成功");
        out.addProperty("desc", s(c, "name") + "的老师会通过 " + mobile + " 联系你");
        return out;
    }

    /** Why a trial class is recommended, and the user's sign-up state. */
    private static Object signupReason(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        JsonObject c = audition(st, r.str("id"));
        JsonArray content = new JsonArray();
        content.add(styled("reason_head_title", s(c, "name")));
        content.add(styled("reason_describe_title", "推荐理由"));
        JsonObject reasons = styled("reason_describe_item", s(c, "direction"));
        JsonArray lines = new JsonArray();
        lines.add(s(c, "desc"));
        lines.add("地点：" + s(c, "city") + " " + s(c, "address"));
        reasons.add("items", lines);
        content.add(reasons);
        JsonObject state = me == null ? null : signup(st, me, s(c, "id"));
        JsonObject status = styled("reason_status_text", state == null ? "尚未预约" : "已预约");
        status.addProperty("status", state != null);
        status.addProperty("sub_title", state == null ? "点击预约免费试听" : "预约时间 " + s(state, "create_date"));
        status.addProperty("url", "meldano://course/auditionClass?id=" + s(c, "id"));
        content.add(status);
        JsonObject out = new JsonObject();
        out.add("content", content);
        return out;
    }

    // ---- enrolments ----

    /** tab 0: school enrolments (type "1"), tab 1: organisation enrolments (type "2"). */
    private static Object enrolls(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        String type = "1".equals(r.str("tab")) ? "2" : "1";
        List<JsonObject> list = rows(st.where("enrolls", "member_id", s(me, "id")));
        list.removeIf(e -> !s(e, "type").equals(type));
        list.sort(Comparator.comparing((JsonObject e) -> s(e, "create_date")).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject e : list) {
            boolean unpaid = s(e, "state_code").equals("1");
            JsonObject o = new JsonObject();
            o.addProperty("style", type.equals("1") ? "school_enroll_item" : "organ_enroll_item");
            o.addProperty("id", s(e, "id"));
            o.addProperty("name", s(e, "name"));
            o.addProperty("avatar", s(e, "avatar"));
            o.addProperty("title", s(e, "title"));
            o.addProperty("create_date", s(e, "create_date"));
            o.addProperty("is_evaluate", unpaid ? "1" : "0");
            o.addProperty("button", unpaid ? "去支付" : "已报名");
            o.addProperty("button_url", unpaid ? "meldano://pay/popup?id=" + s(e, "id") + "&type=" + type + "&fr=enroll" : "");
            o.addProperty("url", "meldano://course/enroll/detail?id=" + s(e, "id"));
            o.addProperty("user_url", s(e, "target_id").isEmpty() ? "" : "meldano://member?id=" + s(e, "target_id"));
            all.add(o);
        }
        JsonObject out = paged(all, r);
        JsonObject empty = new JsonObject();
        empty.addProperty("name", "还没有报名记录");
        empty.addProperty("url", "meldano://index");
        out.add("empty_button", empty);
        return out;
    }

    private static Object enrollDetail(Req r) {
        Store st = r.store();
        JsonObject e = enroll(st, r.str("id"), r.user());
        boolean unpaid = s(e, "state_code").equals("1");
        JsonArray content = new JsonArray();
        JsonObject title = styled("enroll_detail_title", s(e, "name"));
        content.add(title);
        content.add(row("enroll_detail_item_title", "报名项目", s(e, "title")));
        content.add(row("enroll_detail_item_title", "报名时间", s(e, "create_date")));
        content.add(row("enroll_detail_item_title", "状态", unpaid ? "待支付" : "已报名"));
        JsonObject pay = row("enroll_detail_item_title_pay", "报名费", "￥" + s(e, "price"));
        pay.addProperty("price", num(s(e, "price")));
        pay.addProperty("pay_button", unpaid ? "去支付" : "");
        pay.addProperty("pay_url", unpaid ? "meldano://pay/popup?id=" + s(e, "id") + "&type=" + s(e, "type") + "&fr=enroll" : "");
        content.add(pay);
        JsonArray buttons = new JsonArray();
        JsonObject del = new JsonObject();
        del.addProperty("key", "0");
        del.addProperty("title", "删除报名");
        del.addProperty("type", s(e, "type"));
        del.addProperty("id", s(e, "id"));
        del.addProperty("url", "");
        buttons.add(del);
        JsonObject out = new JsonObject();
        out.add("content", content);
        out.add("right_buttons", buttons);
        return out;
    }

    private static Object enrollDelete(Req r) {
        Store st = r.store();
        JsonObject e = enroll(st, r.str("id"), r.user());
        st.table("enrolls").remove(e);
        r.msg("已删除");
        return new JsonObject();
    }

    /** The pay sheet of an unpaid enrolment, or with fr "shop" of an unpaid shop order: WeChat and Alipay rows (PaymentPanel). */
    private static Object enrollPay(Req r) {
        Store st = r.store();
        JsonObject e;
        if ("shop".equals(r.str("fr", ""))) {
            // shop orders carry the same id / name / title / price keys the rows use
            e = st.findById("shop_orders", "id", r.str("id"));
            if (e == null || !s(e, "member_id").equals(s(r.user(), "id"))) throw new ApiException(40404, "订单不存在");
            if (!s(e, "state_code").equals("1")) throw new ApiException(40030, "订单不是待付款状态");
        } else {
            e = enroll(st, r.str("id"), r.user());
            if (!s(e, "state_code").equals("1")) throw new ApiException(40030, "报名已支付");
        }
        JsonArray content = new JsonArray();
        content.add(styled("pay_type_title", "选择支付方式"));
        String[] names = {"微信支付", "支付宝支付"};
        for (int i = 0; i < names.length; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("style", "pay_type");
            p.addProperty("pay_name", names[i]);
            p.addProperty("content", s(e, "title"));
            p.addProperty("icon", "");
            p.addProperty("url", "");
            p.addProperty("id", s(e, "id"));
            p.addProperty("price", s(e, "price"));
            p.addProperty("description", s(e, "name") + " " + s(e, "title"));
            p.addProperty("notifyURL", "");
            p.addProperty("selected", i == 0);
            content.add(p);
        }
        JsonObject out = new JsonObject();
        out.add("content", content);
        return out;
    }

    // ---- group-buy courses ----

    /** Group-buy courses, of one organisation when member_id is sent. */
    private static Object groupCourses(Req r) {
        Store st = r.store();
        String member = r.str("member_id", "");
        JsonArray all = new JsonArray();
        for (JsonObject g : rows(st.table("group_courses"))) {
            if (!member.isEmpty() && !member.equals(s(g, "member_id"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("style", "group_course_item");
            o.addProperty("id", s(g, "id"));
            o.addProperty("name", s(g, "name"));
            o.addProperty("image", s(g, "image"));
            o.addProperty("price", s(g, "price"));
            o.addProperty("sketch", s(g, "sketch"));
            o.addProperty("button", "立即购买");
            o.addProperty("button_url", "meldano://user/groupCourseDetail?id=" + s(g, "id") + "&fr=" + r.str("fr", "tgk"));
            o.addProperty("use_line", true);
            all.add(o);
        }
        return paged(all, r);
    }

    private static Object groupDetail(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        JsonObject g = group(st, r.str("id"));
        JsonObject organ = st.findById("users", "id", s(g, "member_id"));
        JsonArray content = new JsonArray();
        JsonObject img = styled("course_detail_image", "");
        img.addProperty("url", s(g, "image"));
        content.add(img);
        content.add(styled("course_detail_name", s(g, "name")));
        JsonObject info = styled("course_detail_info", "授课机构");
        info.addProperty("icon", organ == null ? "" : s(organ, "avatar"));
        info.addProperty("name", organ == null ? "" : s(organ, "name"));
        info.addProperty("address", s(g, "address"));
        info.addProperty("url", "meldano://member?id=" + s(g, "member_id"));
        content.add(info);
        JsonObject desc = styled("course_detail_desc", "课程介绍");
        desc.addProperty("chapter_icon", s(g, "image"));
        desc.addProperty("chapter_number", s(g, "chapter_number") + "节课");
        desc.addProperty("time_icon", s(g, "image"));
        desc.addProperty("time_number", s(g, "time_number"));
        desc.addProperty("content", s(g, "content"));
        content.add(desc);
        JsonObject help = styled("course_detail_help", "购买须知");
        JsonArray items = new JsonArray();
        JsonObject h = new JsonObject();
        h.addProperty("title", "退款说明");
        JsonArray lines = new JsonArray();
        lines.add("未上课前可随时申请退款");
        h.add("contents", lines);
        items.add(h);
        help.add("items", items);
        content.add(help);
        boolean bought = me != null && groupOrder(st, me, s(g, "id"), true) != null;
        JsonObject bottom = new JsonObject();
        bottom.addProperty("price", s(g, "price"));
        bottom.addProperty("old_price", s(g, "old_price"));
        bottom.addProperty("message_title", "咨询");
        bottom.addProperty("message_icon", organ == null ? "" : s(organ, "avatar"));
        bottom.addProperty("message_url", "meldano://message/member?id=" + s(g, "member_id"));
        bottom.addProperty("button", bought ? "已购买" : "立即购买");
        bottom.addProperty("button_url", bought ? "" : "meldano://user/groupCourseDetail/confirm?id=" + s(g, "id"));
        JsonObject out = new JsonObject();
        out.add("content", content);
        out.add("bottom", bottom);
        return out;
    }

    private static Object groupConfirm(Req r) {
        Store st = r.store();
        r.user();
        JsonObject g = group(st, r.str("id"));
        JsonArray methods = new JsonArray();
        methods.add(method("2", "微信支付", true));
        methods.add(method("1", "支付宝支付", false));
        JsonObject out = new JsonObject();
        out.addProperty("course_title", "课程");
        out.addProperty("course_value", s(g, "name"));
        out.addProperty("money_title", "应付金额");
        out.addProperty("money_value", "￥" + s(g, "price"));
        out.addProperty("money_color", "#FF5A5F");
        out.addProperty("pay_button", "确认支付");
        out.add("pay_methods", methods);
        return out;
    }

    /** An unpaid "group" order (reused while unpaid) and the SDK fields; zeroBuy when free. */
    private static Object groupPay(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonObject g = group(st, r.str("id"));
        if (groupOrder(st, me, s(g, "id"), true) != null) throw new ApiException(40031, "已购买该课程");
        JsonObject o = groupOrder(st, me, s(g, "id"), false);
        if (o == null) {
            o = OrderHandlers.newOrder(st, me, st.findById("users", "id", s(g, "member_id")), "group", s(g, "name"), num(s(g, "price")));
            o.addProperty("group_id", s(g, "id"));
        }
        boolean zero = num(s(g, "price")) == 0;
        if (zero) OrderHandlers.setState(o, "2");
        JsonObject out = zero ? new JsonObject() : OrderHandlers.payFields(st, s(o, "id"), s(g, "name"), s(o, "price"), "2".equals(r.str("pay_type")));
        out.addProperty("zeroBuy", zero);
        out.addProperty("order_id", s(o, "id"));
        JsonObject suc = new JsonObject();
        suc.addProperty("icon", s(g, "image"));
        suc.addProperty("title", "购买成功");
        suc.addProperty("desc", "机构老师会尽快联系你安排上课");
        suc.addProperty("button1_title", "继续逛逛");
        suc.addProperty("button1_url", "meldano://user/groupCourse");
        suc.addProperty("button2_title", "查看订单");
        suc.addProperty("button2_url", "meldano://user/order/detail_v2?id=" + s(o, "id"));
        out.add("success", suc);
        return out;
    }

    // ---- short videos (the forum's video posts) ----

    private static Object videoDetail(Req r) {
        Store st = r.store();
        JsonObject p = st.findById("bbs_subjects", "id", r.str("id"));
        if (p == null || !p.has("video")) throw new ApiException(40404, "视频不存在");
        return BbsHandlers.videoJson(st, p, r.optUser());
    }

    /** All video posts, newest first. */
    private static Object videos(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : rows(st.table("bbs_subjects"))) if (p.has("video")) list.add(p);
        list.sort(Comparator.comparing((JsonObject p) -> s(p, "create_date")).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject p : list) all.add(BbsHandlers.videoJson(st, p, me));
        return paged(all, r);
    }

    /** type 1 play, 2 share, 3 played to the end, 4 seconds watched (timeLong): counters on the post. */
    private static Object videoStat(Req r) {
        Store st = r.store();
        JsonObject p = st.findById("bbs_subjects", "id", r.str("id"));
        if (p == null || !p.has("video")) throw new ApiException(40404, "视频不存在");
        String type = r.str("type", "");
        String key = type.equals("1") ? "play_number" : type.equals("2") ? "share_number" : type.equals("3") ? "complete_number"
                : type.equals("4") ? "play_seconds" : null;
        if (key == null) throw new ApiException(40020, "参数错误");
        long add = type.equals("4") ? Math.max(0, r.integer("timeLong", 0)) : 1;
        p.addProperty(key, String.valueOf((long) num(s(p, key)) + add));
        return new JsonObject();
    }

    // ---- shared ----

    /** Whether me may play all of a course: free, bought, or member-free for a member. */
    static boolean owns(Store st, JsonObject me, JsonObject c) {
        if (num(s(c, "price")) == 0) return true;
        if (me == null) return false;
        if ("1".equals(s(c, "free_type")) && "1".equals(s(me, "member_is_vip"))) return true;
        for (JsonObject o : rows(st.where("orders", "course_id", s(c, "id")))) {
            String code = s(o, "state_code");
            if (s(o, "student_id").equals(s(me, "id")) && (code.equals("2") || code.equals("3"))) return true;
        }
        return false;
    }

    // ---- helpers ----

    private static List<JsonObject> myCourseRows(Store st, JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows(st.table("courses"))) {
            boolean bought = false;
            for (JsonObject o : rows(st.where("orders", "course_id", s(c, "id")))) {
                String code = s(o, "state_code");
                bought |= s(o, "student_id").equals(s(me, "id")) && (code.equals("2") || code.equals("3"));
            }
            boolean started = false;
            for (JsonObject p : rows(st.where("course_progress", "course_id", s(c, "id")))) started |= s(p, "member_id").equals(s(me, "id"));
            if (bought || started) out.add(c);
        }
        return out;
    }

    private static JsonObject course(Store st, String id) {
        JsonObject c = st.findById("courses", "id", id);
        if (c == null) throw new ApiException(40404, "课程不存在");
        return c;
    }

    private static JsonObject chapter(Store st, String id) {
        JsonObject c = st.findById("course_chapters", "id", id);
        if (c == null) throw new ApiException(40404, "章节不存在");
        return c;
    }

    private static List<JsonObject> chapters(Store st, String courseId) {
        List<JsonObject> list = rows(st.where("course_chapters", "course_id", courseId));
        list.sort(Comparator.comparingDouble(c -> num(s(c, "sort"))));
        return list;
    }

    private static JsonObject progress(Store st, JsonObject me, String chapterId) {
        for (JsonObject p : rows(st.where("course_progress", "chapter_id", chapterId))) if (s(p, "member_id").equals(s(me, "id"))) return p;
        return null;
    }

    private static JsonObject work(Store st, JsonObject me, String chapterId) {
        for (JsonObject w : rows(st.where("course_works", "chapter_id", chapterId))) if (s(w, "member_id").equals(s(me, "id"))) return w;
        return null;
    }

    /** A chapter's task rows: its text, then the homework form or the handed-in work and its review. */
    private static JsonArray tasks(Store st, JsonObject me, JsonObject ch) {
        JsonArray tasks = new JsonArray();
        JsonObject text = styled("content", "本节内容");
        text.addProperty("content", s(ch, "content"));
        tasks.add(text);
        if (!"1".equals(s(ch, "is_work"))) return tasks;
        JsonObject w = me == null ? null : work(st, me, s(ch, "id"));
        if (w == null) {
            tasks.add(styled("input", "提交作业"));
            return tasks;
        }
        JsonObject done = styled("work", "我的作业");
        done.addProperty("content", s(w, "work"));
        done.addProperty("images", "");
        tasks.add(done);
        if (!s(w, "review").isEmpty()) {
            JsonObject review = styled("review", "老师点评");
            review.addProperty("content", s(w, "review"));
            tasks.add(review);
        }
        return tasks;
    }

    /** A chapter's "v": its play address encrypted under the first 16 hex digits of MD5(chapter id). */
    private static String videoV(String chapterId, String url) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(chapterId.getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 8; i++) key.append(String.format("%02x", d[i] & 0xff));
            return PayloadCodec.encrypt(key.toString(), url);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String playUrl(JsonObject c, JsonObject ch) {
        return "meldano://course/play?id=" + s(c, "id") + "&chapter_id=" + s(ch, "id");
    }

    private static JsonObject courseItem(Store st, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(c, "id"));
        o.addProperty("name", s(c, "title"));
        o.addProperty("price", s(c, "price"));
        o.addProperty("member_price", "1".equals(s(c, "free_type")) ? "0" : s(c, "member_price"));
        int buyers = 0;
        for (JsonObject x : rows(st.where("orders", "course_id", s(c, "id")))) if (!s(x, "state_code").equals("10")) buyers++;
        o.addProperty("buy_number", (int) num(s(c, "buy_number")) + buyers + "人学过");
        o.addProperty("directions", s(c, "direction"));
        o.addProperty("image", s(c, "image"));
        o.addProperty("price_tag", s(c, "price_tag"));
        o.addProperty("url", "meldano://course/play?id=" + s(c, "id"));
        return o;
    }

    private static JsonObject coupon(JsonObject cp) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(cp, "id"));
        o.addProperty("price", (int) Math.round(num(s(cp, "price"))));
        o.addProperty("name", s(cp, "name"));
        o.addProperty("description", s(cp, "description"));
        o.addProperty("price_title", "￥" + money(num(s(cp, "price"))));
        o.addProperty("time", s(cp, "time"));
        return o;
    }

    private static JsonObject audition(Store st, String id) {
        JsonObject c = st.findById("audition_classes", "id", id);
        if (c == null) throw new ApiException(40404, "试听课不存在");
        return c;
    }

    private static JsonObject signup(Store st, JsonObject me, String classId) {
        for (JsonObject x : rows(st.where("audition_signups", "class_id", classId))) if (s(x, "member_id").equals(s(me, "id"))) return x;
        return null;
    }

    private static JsonObject enroll(Store st, String id, JsonObject me) {
        JsonObject e = st.findById("enrolls", "id", id);
        if (e == null || !s(e, "member_id").equals(s(me, "id"))) throw new ApiException(40404, "报名记录不存在");
        return e;
    }

    private static JsonObject group(Store st, String id) {
        JsonObject g = st.findById("group_courses", "id", id);
        if (g == null) throw new ApiException(40404, "团购课程不存在");
        return g;
    }

    /** The user's order of a group course: a paid / finished one, or else an unpaid one. */
    private static JsonObject groupOrder(Store st, JsonObject me, String groupId, boolean paid) {
        for (JsonObject o : rows(st.where("orders", "group_id", groupId))) {
            if (!s(o, "student_id").equals(s(me, "id"))) continue;
            String code = s(o, "state_code");
            if (paid ? code.equals("2") || code.equals("3") : code.equals("1")) return o;
        }
        return null;
    }

    private static double km(JsonObject c, double lng, double lat) {
        double clng = num(s(c, "lng"));
        double clat = num(s(c, "lat"));
        if (clng == 0 && clat == 0) return Double.MAX_VALUE;
        double dLat = Math.toRadians(clat - lat);
        double dLng = Math.toRadians(clng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(clat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonObject styled(String style, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("style", style);
        o.addProperty("name", title);
        o.addProperty("title", title);
        return o;
    }

    private static JsonObject row(String style, String title, String subtitle) {
        JsonObject o = styled(style, title);
        o.addProperty("subtitle", subtitle);
        return o;
    }

    private static JsonObject item(String name, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("style", "item");
        o.addProperty("name", name);
        o.addProperty("content", content);
        return o;
    }

    private static JsonObject payItem(String style, String name, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("style", style);
        o.addProperty("name", name);
        o.addProperty("content", content);
        return o;
    }

    private static JsonObject input(String name, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("style", "modal_item_input");
        o.addProperty("name", name);
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject titled(String title, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content);
        return o;
    }

    private static JsonObject tag(String id, String name, boolean select) {
        JsonObject o = idName(id, name);
        o.addProperty("select", select);
        return o;
    }

    private static JsonObject tagGroup(String style, String title, JsonArray tags) {
        JsonObject o = new JsonObject();
        o.addProperty("style", style);
        o.addProperty("title", title);
        o.add("tags", tags);
        return o;
    }

    private static JsonObject method(String id, String title, boolean selected) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("icon", "");
        o.addProperty("title", title);
        o.addProperty("selected", selected);
        return o;
    }
}
