// Stand-in for the app's backend server (not served): the forum — categories, channels (topics),
// posts with images or a video, replies, likes, follows and favourites (one "collections" table keyed
// by type + target_id for posts, channels, schools, references and questions), and the list of
// replies to the signed-in user. Tables: bbs_categories, bbs_channels, bbs_topics (for the topic
// search of other areas), bbs_subjects, bbs_replies, bbs_focus, nices {member_id, channel_id ("-20"
// a comment, "-30" a teacher's talk, else a post), subject_id}, collections. Dates are "yyyy-MM-dd HH:mm:ss"; paging by update_date keeps
// a list still while newer posts arrive, and posts newer than the sent last_date are marked is_new.
package com.meldano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.meldano.backend.Store.s;
import static com.meldano.backend.Store.idName;


public final class BbsHandlers {

    /** Collection types of posts: 1 post, 5 video post / article. */
    private static final Set<String> POST_TYPES = Set.of("1", "5");

    private BbsHandlers() {
    }

    public static void register(Api api, Store store) {
        store.loadSeed("bbs");
        String image = "{base}" + store.saveFile("bbs.png", png(new Color(0xDD, 0xE6, 0xF2)));
        String video = "{base}" + store.saveFile("bbs.mp4", mp4(4096));
        resolve(store, "bbs_subjects", Map.of("@image", image, "@video", video));
        resolve(store, "bbs_channels", Map.of("@image", image));
        resolve(store, "bbs_categories", Map.of("@image", image));
        resolve(store, "bbs_focus", Map.of("@image", image));
        resolve(store, "bbs_topics", Map.of("@image", image));
        for (JsonElement c : store.table("bbs_channels")) countPosts(store, s(c.getAsJsonObject(), "id"));
        api.on("bbs_index_v5", BbsHandlers::indexV5);
        api.on("bbs_index_v3", BbsHandlers::indexV3);
        api.on("bbs_category", BbsHandlers::categories);
        api.on("bbs_channel", BbsHandlers::channel);
        api.on("bbs_channel_v2", BbsHandlers::channelV2);
        api.on("bbs_subject_v2", BbsHandlers::subjects);
        api.on("user_dynamic", BbsHandlers::dynamic);
        api.on("bbs_subject_user_v2", BbsHandlers::userSubjects);
        api.on("bbs_reply_user", BbsHandlers::userReplies);
        api.on("bbs_subject_update", BbsHandlers::subjectUpdate);
        api.on("bbs_image_update", BbsHandlers::imageUpdate);
        api.on("bbs_reply_bottom", BbsHandlers::replyBottom);
        api.on("bbs_reply_v3", BbsHandlers::replyV3);
        api.on("bbs_reply_update", BbsHandlers::replyUpdate);
        api.on("bbs_reply_delete", BbsHandlers::replyDelete);
        api.on("bbs_subject_delete", BbsHandlers::subjectDelete);
        api.on("bbs_subject_top_update", BbsHandlers::subjectTop);
        api.on("bbs_nice", BbsHandlers::nicers);
        api.on("bbs_nice_update", r -> nice(r, true));
        api.on("bbs_nice_delete", r -> nice(r, false));
        api.on("collection_update", BbsHandlers::collect);
        api.on("collection_delete", BbsHandlers::uncollect);
        api.on("collection_v2", BbsHandlers::collections);
        api.on("collection", BbsHandlers::collections);
        api.on("user_collection", BbsHandlers::followedChannels);
        // ACBbsReplyList sends an empty method name: the replies to the signed-in user.
        api.on("", BbsHandlers::repliesToMe);
        api.on("bbs_subject_video", BbsHandlers::memberVideos);
    }

    // ---- index, categories, channels ----

    private static Object indexV5(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        if (r.params().has("tag_id")) return tagFeed(r, me);
        JsonArray content = new JsonArray();
        JsonObject focus = new JsonObject();
        focus.addProperty("style", "bbs_focus");
        focus.add("items", st.table("bbs_focus"));
        content.add(focus);

        List<JsonObject> channels = rows(st.table("bbs_channels"));
        channels.sort(Comparator.comparingInt((JsonObject c) -> subjectsOf(st, s(c, "id")).size()).reversed());
        JsonArray hot = new JsonArray();
        for (int i = 0; i < channels.size() && i < 3; i++) hot.add(topicItem(st, channels.get(i)));
        channels.sort(Comparator.comparing((JsonObject c) -> latest(st, s(c, "id"))).reversed());
        JsonArray normal = new JsonArray();
        for (JsonObject c : channels) normal.add(topicItem(st, c));
        JsonArray tags = new JsonArray();
        tags.add(tagGroup("bbs_head_hot_tag", "热门话题", "#FFF1F2", hot));
        tags.add(tagGroup("bbs_head_normal_tag", "更多话题", "#F1F7FF", normal));
        JsonObject head = new JsonObject();
        head.addProperty("style", "bbs_head_top_tags");
        head.add("items", tags);
        content.add(head);

        JsonArray tabs = new JsonArray();
        tabs.add(idName("0", "推荐"));
        for (JsonElement e : st.table("bbs_categories")) tabs.add(idName(s(e.getAsJsonObject(), "id"), s(e.getAsJsonObject(), "name")));
        JsonObject userTags = new JsonObject();
        userTags.addProperty("style", "user_tags");
        userTags.add("items", tabs);
        content.add(userTags);

        JsonObject out = new JsonObject();
        out.add("content", content);
        out.addProperty("expire", System.currentTimeMillis() / 1000 + 3600);
        out.add("ad_full_screen", new JsonObject());
        out.addProperty("my_count", me == null ? "0" : String.valueOf(mine(st, s(me, "id"), "4").size()));
        return out;
    }

    /** One channel tab of the forum index: tag "0" all posts, else the posts of category tag_id's channels, newest first. */
    private static Object tagFeed(Req r, JsonObject me) {
        Store st = r.store();
        String tag = r.str("tag_id", "0");
        Set<String> channels = new HashSet<>();
        for (JsonElement e : st.where("bbs_channels", "category_id", tag)) channels.add(s(e.getAsJsonObject(), "id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : rows(st.table("bbs_subjects"))) {
            if (tag.equals("0") || channels.contains(s(p, "channel_id"))) list.add(p);
        }
        list.sort(Comparator.comparing((JsonObject p) -> s(p, "create_date")).reversed());
        JsonObject out = postPage(r, me, list);
        for (JsonElement e : out.getAsJsonArray("content")) e.getAsJsonObject().addProperty("style", "bbs_item");
        out.addProperty("expire", System.currentTimeMillis() / 1000 + 3600);
        return out;
    }

    private static Object indexV3(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        JsonArray content = new JsonArray();
        for (JsonElement e : st.table("bbs_categories")) {
            JsonObject cat = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("id", s(cat, "id"));
            info.addProperty("name", s(cat, "name"));
            info.addProperty("icon", s(cat, "icon"));
            info.addProperty("is_more", "1");
            JsonArray items = new JsonArray();
            for (JsonElement c : st.where("bbs_channels", "category_id", s(cat, "id"))) items.add(channelJson(st, c.getAsJsonObject(), me));
            info.add("items", items);
            content.add(info);
        }
        JsonObject out = new JsonObject();
        out.addProperty("my_count", me == null ? "0" : String.valueOf(mine(st, s(me, "id"), "4").size()));
        out.add("content", content);
        return out;
    }

    /** data is an array of categories. */
    private static Object categories(Req r) {
        Store st = r.store();
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("bbs_categories")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            int n = 0;
            for (JsonElement c : st.where("bbs_channels", "category_id", s(o, "id"))) n += subjectsOf(st, s(c.getAsJsonObject(), "id")).size();
            o.addProperty("subject_number", String.valueOf(n));
            out.add(o);
        }
        return out;
    }

    /** Channels of a category ("0" or none: all), and the signed-in user's dynamic feed entry. */
    private static Object channel(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        String cat = r.str("id", "0");
        JsonArray content = new JsonArray();
        for (JsonElement e : st.table("bbs_channels")) {
            JsonObject c = e.getAsJsonObject();
            if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(s(c, "category_id"))) continue;
            JsonObject o = channelJson(st, c, me);
            o.addProperty("url", "");
            content.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("content", content);
        if (me != null) {
            String since = r.str("dynamic_last_date", "");
            int fresh = 0;
            for (JsonObject p : feed(st, me)) if (s(p, "create_date").compareTo(since) > 0 && !s(p, "member_id").equals(s(me, "id"))) fresh++;
            JsonObject dyn = new JsonObject();
            dyn.addProperty("id", "0");
            dyn.addProperty("name", "我的动态");
            dyn.addProperty("icon", s(me, "avatar"));
            dyn.addProperty("description", fresh > 0 ? fresh + "条新动态" : "关注的人和话题的新帖");
            dyn.addProperty("is_dynamic", fresh > 0 ? "1" : "0");
            out.add("dynamic", dyn);
        }
        return out;
    }

    private static Object channelV2(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        String cat = r.str("id", "0");
        JsonArray all = new JsonArray();
        for (JsonElement e : st.table("bbs_channels")) {
            JsonObject c = e.getAsJsonObject();
            if (cat.isEmpty() || cat.equals("0") || cat.equals(s(c, "category_id"))) {
                JsonObject o = channelJson(st, c, me);
                o.addProperty("style", "bbs_channel_item");
                o.addProperty("is_line", "1");
                o.addProperty("is_index", "0");
                all.add(o);
            }
        }
        JsonObject out = new JsonObject();
        if ("1".equals(r.str("is_category"))) {
            JsonArray cats = new JsonArray();
            cats.add(idName("0", "全部"));
            for (JsonElement e : st.table("bbs_categories")) cats.add(idName(s(e.getAsJsonObject(), "id"), s(e.getAsJsonObject(), "name")));
            out.add("category", cats);
        }
        out.add("items", paged(all, r));
        return out;
    }

    // ---- post lists ----

    /** Posts of a channel (none or "0": all); orders "1" = by likes and replies, else newest (top posts first). */
    private static Object subjects(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        String channelId = r.str("channel_id", "");
        boolean all = channelId.isEmpty() || channelId.equals("0");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("bbs_subjects")) {
            JsonObject p = e.getAsJsonObject();
            if (all || channelId.equals(s(p, "channel_id"))) list.add(p);
        }
        if ("1".equals(r.str("orders"))) {
            list.sort(Comparator.comparingInt((JsonObject p) -> nices(st, "subject", s(p, "id")).size()
                    + st.where("bbs_replies", "subject_id", s(p, "id")).size()).reversed());
        } else {
            list.sort(Comparator.comparing((JsonObject p) -> s(p, "is_top")).thenComparing(p -> s(p, "create_date")).reversed());
        }
        JsonObject out = postPage(r, me, list);
        JsonObject ch = st.findById("bbs_channels", "id", channelId);
        if (ch != null) {
            JsonObject c = channelJson(st, ch, me);
            c.addProperty("", s(ch, "id"));
            c.addProperty("url", "");
            c.addProperty("send_type", "1");
            JsonObject owner = st.findById("users", "id", s(ch, "member_id"));
            if (owner != null) {
                JsonObject u = new JsonObject();
                u.addProperty("id", s(owner, "id"));
                u.addProperty("", s(owner, "id"));
                u.addProperty("name", s(owner, "name"));
                u.addProperty("avatar", s(owner, "avatar"));
                u.addProperty("url", "meldano://member?id=" + s(owner, "id"));
                c.add("user", u);
            }
            out.add("channel", c);
            JsonObject share = new JsonObject();
            share.addProperty("title", s(ch, "name"));
            share.addProperty("describe", s(ch, "description"));
            share.addProperty("url", "meldano://bbs/subject?channel_id=" + s(ch, "id"));
            share.addProperty("image", s(ch, "icon"));
            out.add("share", share);
        } else {
            out.add("share", new JsonObject());
        }
        out.add("news", new JsonArray());
        return out;
    }

    /** Posts of followed members and channels and the user's own; everything when signed out. */
    private static Object dynamic(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        List<JsonObject> list = me == null ? rows(st.table("bbs_subjects")) : feed(st, me);
        list.sort(Comparator.comparing((JsonObject p) -> s(p, "create_date")).reversed());
        return postPage(r, me, list);
    }

    private static Object userSubjects(Req r) {
        Store st = r.store();
        List<JsonObject> list = rows(st.where("bbs_subjects", "member_id", r.str("member_id", "")));
        list.sort(Comparator.comparing((JsonObject p) -> s(p, "create_date")).reversed());
        return postPage(r, r.optUser(), list);
    }

    /** A member's replies, each shown as its post with the reply's text. */
    private static Object userReplies(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        List<JsonObject> replies = rows(st.where("bbs_replies", "member_id", r.str("member_id", "")));
        replies.sort(Comparator.comparing((JsonObject p) -> s(p, "create_date")).reversed());
        String update = snapshot(r);
        JsonArray all = new JsonArray();
        for (JsonObject rep : replies) {
            if (s(rep, "create_date").compareTo(update) > 0) continue;
            JsonObject post = st.findById("bbs_subjects", "id", s(rep, "subject_id"));
            if (post == null) continue;
            JsonObject o = subjectJson(st, post, me);
            o.addProperty("title", s(post, "title").isEmpty() ? s(post, "content") : s(post, "title"));
            o.addProperty("content", s(rep, "content"));
            putMember(o, st.findById("users", "id", s(rep, "member_id")));
            o.addProperty("member_id", s(rep, "member_id"));
            o.addProperty("create_date_format", fmt(s(rep, "create_date")));
            o.addProperty("update_date_format", fmt(s(rep, "create_date")));
            all.add(o);
        }
        JsonObject out = paged(all, r);
        out.addProperty("update_date", update);
        return out;
    }

    // ---- posting ----

    private static Object subjectUpdate(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        String content = r.str("content", "").trim();
        String title = r.str("title", "").trim();
        if (content.isEmpty() && title.isEmpty()) throw new ApiException(40020, "请输入内容");
        String channelId = r.str("channel_id", "0");
        if (!channelId.equals("0") && !channelId.isEmpty() && st.findById("bbs_channels", "id", channelId) == null) {
            throw new ApiException(40404, "话题不存在");
        }
        String now = Store.now();
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(st.nextId()));
        p.addProperty("channel_id", channelId.isEmpty() ? "0" : channelId);
        p.addProperty("member_id", s(me, "id"));
        p.addProperty("type", r.str("type", "0"));
        p.addProperty("title", title);
        p.addProperty("content", content);
        JsonArray tags = new JsonArray();
        JsonElement topics = r.params().get("topics");
        if (topics != null && topics.isJsonArray()) {
            for (JsonElement t : topics.getAsJsonArray()) {
                if (!t.isJsonObject()) continue;
                JsonObject tag = new JsonObject();
                tag.addProperty("id", s(t.getAsJsonObject(), "id"));
                tag.addProperty("title", s(t.getAsJsonObject(), "name"));
                tag.addProperty("url", s(t.getAsJsonObject(), "url"));
                tag.addProperty("type", "topic");
                tags.add(tag);
            }
        }
        for (String t : r.str("tags", "").split(",")) {
            if (t.trim().isEmpty()) continue;
            JsonObject tag = new JsonObject();
            tag.addProperty("title", t.trim());
            tag.addProperty("url", "");
            tag.addProperty("type", "tag");
            tags.add(tag);
        }
        p.add("tags", tags);
        p.add("images", new JsonArray());
        p.addProperty("image_number", String.valueOf(r.integer("image_number", 0)));
        p.addProperty("video_number", String.valueOf(r.integer("video_number", 0)));
        p.addProperty("is_top", "0");
        p.addProperty("create_date", now);
        p.addProperty("update_date", now);
        st.table("bbs_subjects").add(p);
        countPosts(st, s(p, "channel_id"));
        r.msg("发布成功");
        JsonObject out = new JsonObject();
        out.addProperty("id", s(p, "id"));
        return out;
    }

    /** One image or the video of the caller's post (multipart part "Filedata"). */
    private static Object imageUpdate(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonObject p = ownPost(st, r.str("subject_id"), me);
        byte[] data = r.files().get("Filedata");
        if (data == null || data.length == 0) throw new ApiException(40020, "请选择文件");
        byte[] nameBytes = r.files().get("Filedata.filename");
        String name = nameBytes == null ? "upload" : new String(nameBytes, StandardCharsets.UTF_8);
        String url = r.baseUrl() + st.saveFile(name, data);
        if (r.integer("video_number", 0) > 0 || !"0".equals(s(p, "video_number")) && !s(p, "video_number").isEmpty()) {
            JsonObject v = new JsonObject();
            v.addProperty("path", url);
            v.addProperty("cover", "");
            v.addProperty("width", 720);
            v.addProperty("height", 1280);
            v.addProperty("duration", "0:10");
            v.addProperty("title", s(p, "title"));
            v.addProperty("url", "");
            p.add("video", v);
            p.addProperty("type", "30");
        } else {
            JsonObject img = new JsonObject();
            img.addProperty("id", String.valueOf(st.nextId()));
            img.addProperty("url", url);
            img.addProperty("url_min", url);
            img.addProperty("image", url);
            img.addProperty("width", 800);
            img.addProperty("height", 600);
            p.getAsJsonArray("images").add(img);
        }
        JsonObject out = new JsonObject();
        out.addProperty("url", url);
        return out;
    }

    // ---- post detail, replies ----

    /** is_subject "1": the post and its tab counts; otherwise its comments (video comment sheet). */
    private static Object replyBottom(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        JsonObject p = post(st, r.str("subject_id"));
        JsonObject out = new JsonObject();
        if ("1".equals(r.str("is_subject"))) {
            out.add("subject", subjectJson(st, p, me));
            JsonArray items = new JsonArray();
            items.add(named("评论 " + st.where("bbs_replies", "subject_id", s(p, "id")).size()));
            items.add(named("点赞 " + nices(st, "subject", s(p, "id")).size()));
            items.add(named("收藏 " + collectors(st, s(p, "id")).size()));
            JsonObject c = new JsonObject();
            c.add("items", items);
            out.add("content", c);
            return out;
        }
        JsonArray all = new JsonArray();
        for (JsonObject c : comments(st, s(p, "id"), "0")) all.add(replyJson(st, c, p, me));
        out = paged(all, r);
        out.addProperty("number", st.where("bbs_replies", "subject_id", s(p, "id")).size());
        out.addProperty("title", "条评论");
        return out;
    }

    /** id 0: comments (orders 1 = most liked first), 1: users who liked, 2: users who saved the post. */
    private static Object replyV3(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        if (r.str("subject_id") == null && r.str("reply_id") != null) {
            // One comment with its answers (the reply detail screen).
            JsonObject c = st.findById("bbs_replies", "id", r.str("reply_id"));
            if (c == null) throw new ApiException(40404, "评论不存在");
            JsonArray one = new JsonArray();
            one.add(replyJson(st, c, post(st, s(c, "subject_id")), me));
            return paged(one, r);
        }
        JsonObject p = post(st, r.str("subject_id"));
        JsonArray all = new JsonArray();
        String tab = r.str("id", "0");
        if (tab.equals("0")) {
            List<JsonObject> list = comments(st, s(p, "id"), r.str("orders", "0"));
            for (JsonObject c : list) all.add(replyJson(st, c, p, me));
        } else {
            List<JsonObject> marks = tab.equals("1") ? nices(st, "subject", s(p, "id")) : collectors(st, s(p, "id"));
            marks.sort(Comparator.comparing((JsonObject m) -> s(m, "create_date")).reversed());
            for (JsonObject m : marks) {
                JsonObject u = st.findById("users", "id", s(m, "member_id"));
                if (u != null) all.add(userItem(u));
            }
        }
        return paged(all, r);
    }

    private static Object replyUpdate(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonObject p = post(st, r.str("subject_id"));
        String content = r.str("content", "").trim();
        if (content.isEmpty()) throw new ApiException(40020, "请输入评论内容");
        String replyId = r.str("reply_id", "");
        String replyUser = r.str("reply_user_id", "");
        if (!replyId.isEmpty() && !replyId.equals("0")) {
            JsonObject target = st.findById("bbs_replies", "id", replyId);
            if (target == null || !s(target, "subject_id").equals(s(p, "id"))) throw new ApiException(40404, "评论不存在");
            if (replyUser.isEmpty()) replyUser = s(target, "member_id");
        } else {
            replyId = "0";
            replyUser = s(p, "member_id");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(st.nextId()));
        o.addProperty("subject_id", s(p, "id"));
        o.addProperty("channel_id", s(p, "channel_id"));
        o.addProperty("member_id", s(me, "id"));
        o.addProperty("reply_id", replyId);
        o.addProperty("reply_user_id", replyUser);
        o.addProperty("content", content);
        o.addProperty("state", "0");
        o.addProperty("create_date", Store.now());
        st.table("bbs_replies").add(o);
        p.addProperty("update_date", s(o, "create_date"));
        r.msg("评论成功");
        JsonObject out = new JsonObject();
        out.addProperty("id", s(o, "id"));
        return out;
    }

    /** By the reply's writer or the post's author; answers to the reply go with it. */
    private static Object replyDelete(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonObject rep = st.findById("bbs_replies", "id", r.str("id"));
        if (rep == null) throw new ApiException(40404, "评论不存在");
        JsonObject p = st.findById("bbs_subjects", "id", s(rep, "subject_id"));
        if (!s(rep, "member_id").equals(s(me, "id")) && (p == null || !s(p, "member_id").equals(s(me, "id")))) {
            throw new ApiException(40300, "无权删除");
        }
        JsonArray table = st.table("bbs_replies");
        for (int i = table.size() - 1; i >= 0; i--) {
            JsonObject o = table.get(i).getAsJsonObject();
            if (o == rep || s(o, "reply_id").equals(s(rep, "id"))) table.remove(i);
        }
        r.msg("删除成功");
        return new JsonObject();
    }

    private static Object subjectDelete(Req r) {
        Store st = r.store();
        JsonObject p = ownPost(st, r.str("id"), r.user());
        st.table("bbs_subjects").remove(p);
        removeWhere(st.table("bbs_replies"), "subject_id", s(p, "id"));
        for (JsonObject n : nices(st, "subject", s(p, "id"))) st.table("nices").remove(n);
        countPosts(st, s(p, "channel_id"));
        r.msg("删除成功");
        return new JsonObject();
    }

    /** Pins or unpins a post: its author or the channel's owner. */
    private static Object subjectTop(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonObject p = post(st, r.str("id"));
        JsonObject ch = st.findById("bbs_channels", "id", s(p, "channel_id"));
        if (!s(p, "member_id").equals(s(me, "id")) && (ch == null || !s(ch, "member_id").equals(s(me, "id")))) {
            throw new ApiException(40300, "无权操作");
        }
        boolean top = "1".equals(r.str("is_top"));
        p.addProperty("is_top", top ? "1" : "0");
        r.msg(top ? "置顶成功" : "已取消置顶");
        return new JsonObject();
    }

    // ---- likes ----

    /** Users who liked a post (Category rows). */
    private static Object nicers(Req r) {
        Store st = r.store();
        List<JsonObject> marks = nices(st, "subject", r.str("subject_id", ""));
        marks.sort(Comparator.comparing((JsonObject m) -> s(m, "create_date")).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject m : marks) {
            JsonObject u = st.findById("users", "id", s(m, "member_id"));
            if (u != null) all.add(userItem(u));
        }
        return paged(all, r);
    }

    /** channel_id "-20": a comment, "-30": a teacher-says item, else a post. Answers the new count. */
    private static Object nice(Req r, boolean on) {
        Store st = r.store();
        JsonObject me = r.user();
        String target = r.str("subject_id", "");
        if (target.isEmpty()) throw new ApiException(40020, "参数错误");
        String ch = r.str("channel_id", "");
        String kind = ch.equals("-20") ? "reply" : ch.equals("-30") ? "said" : "subject";
        if (kind.equals("subject")) post(st, target);
        if (kind.equals("reply") && st.findById("bbs_replies", "id", target) == null) throw new ApiException(40404, "评论不存在");
        JsonObject mark = null;
        for (JsonObject n : nices(st, kind, target)) if (s(n, "member_id").equals(s(me, "id"))) mark = n;
        if (on && mark == null) {
            JsonObject n = new JsonObject();
            n.addProperty("id", String.valueOf(st.nextId()));
            n.addProperty("member_id", s(me, "id"));
            n.addProperty("channel_id", ch);
            n.addProperty("subject_id", target);
            n.addProperty("create_date", Store.now());
            st.table("nices").add(n);
        } else if (!on && mark != null) {
            st.table("nices").remove(mark);
        }
        r.msg(on ? "点赞成功" : "已取消点赞");
        JsonObject out = new JsonObject();
        out.addProperty("number", String.valueOf(nices(st, kind, target).size()));
        return out;
    }

    // ---- favourites and follows ----

    /** Answers data.id, the collection id (also under the key "" that ACBbsListMain reads). */
    private static Object collect(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        String type = r.str("type", "");
        String target = r.str("target_id", "");
        if (type.isEmpty() || target.isEmpty()) throw new ApiException(40020, "参数错误");
        if (type.equals("4") && st.findById("bbs_channels", "id", target) == null) throw new ApiException(40404, "话题不存在");
        if (type.equals("1")) post(st, target);
        JsonObject c = collection(st, s(me, "id"), type, target);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("id", String.valueOf(st.nextId()));
            c.addProperty("member_id", s(me, "id"));
            c.addProperty("type", type);
            c.addProperty("target_id", target);
            c.addProperty("create_date", Store.now());
            st.table("collections").add(c);
        }
        r.msg(type.equals("4") ? "关注成功" : "收藏成功");
        JsonObject out = new JsonObject();
        out.addProperty("id", s(c, "id"));
        out.addProperty("", s(c, "id"));
        return out;
    }

    /** By id (or the key "" of ACBbsListMain), else by type + target_id. */
    private static Object uncollect(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        String id = r.str("id", "");
        if (id.isEmpty() || id.equals("0")) id = r.str("", "");
        JsonObject c = id.isEmpty() || id.equals("0") ? collection(st, s(me, "id"), r.str("type", ""), r.str("target_id", ""))
                : st.findById("collections", "id", id);
        if (c == null || !s(c, "member_id").equals(s(me, "id"))) throw new ApiException(40404, "未收藏");
        st.table("collections").remove(c);
        r.msg(s(c, "type").equals("4") ? "已取消关注" : "已取消收藏");
        JsonObject out = new JsonObject();
        out.addProperty("id", "0");
        out.addProperty("", "0");
        return out;
    }

    /**
     * The signed-in user's favourites of one type: 1 posts, 3 schools, 5 video posts / articles,
     * 100 references (Filter rows), 101/102 exercise / paper questions (encrypted question payload).
     */
    private static Object collections(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        String type = r.str("type", "1");
        List<JsonObject> marks = mine(st, s(me, "id"), type);
        marks.sort(Comparator.comparing((JsonObject m) -> s(m, "create_date")).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject m : marks) {
            String target = s(m, "target_id");
            if (type.equals("1")) {
                JsonObject p = st.findById("bbs_subjects", "id", target);
                if (p != null) all.add(subjectJson(st, p, me));
            } else if (type.equals("101") || type.equals("102")) {
                JsonObject q = st.findById("questions", "id", target);
                if (q == null) continue;
                JsonObject o = q.deepCopy();
                o.addProperty("collection_id", s(m, "id"));
                all.add(o);
            } else {
                JsonObject t = target(st, type, target);
                if (t == null) continue;
                JsonObject f = new JsonObject();
                f.addProperty("id", target);
                f.addProperty("name", first(t, "name", "title"));
                f.addProperty("title", first(t, "title", "name"));
                f.addProperty("icon", first(t, "icon", "logo", "image", "cover"));
                f.addProperty("logo", first(t, "logo", "icon", "image"));
                f.addProperty("image", first(t, "image", "cover", "icon"));
                f.addProperty("url", first(t, "url"));
                f.addProperty("author", first(t, "author"));
                f.addProperty("browse_number", first(t, "browse_number"));
                f.addProperty("collection_id", s(m, "id"));
                all.add(f);
            }
        }
        if (type.equals("101") || type.equals("102")) {
            // Encrypted like the other question lists; "{base}" is filled in first, as the
            // server's own replacement cannot reach inside the cipher text.
            JsonObject payload = new JsonObject();
            payload.add("content", Store.page(all, r.page(), r.pageSize()));
            payload.add("page", Store.pageInfo(all.size(), r.page(), r.pageSize()));
            JsonObject out = new JsonObject();
            PayloadCodec.put(out, JsonParser.parseString(payload.toString().replace(BackendServer.BASE_PLACEHOLDER, r.baseUrl())).getAsJsonObject());
            out.add("page", Store.pageInfo(all.size(), r.page(), r.pageSize()));
            return out;
        }
        JsonObject out = paged(all, r);
        if (type.equals("1")) out.add("channel", idName("0", "收藏"));
        return out;
    }

    /** Channels the signed-in user follows (collections of type 4). */
    private static Object followedChannels(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        JsonArray all = new JsonArray();
        for (JsonObject m : mine(st, s(me, "id"), "4")) {
            JsonObject ch = st.findById("bbs_channels", "id", s(m, "target_id"));
            if (ch != null) all.add(channelJson(st, ch, me));
        }
        return paged(all, r);
    }

    /** Replies to the signed-in user's posts and comments, newest first; listing marks them read. */
    private static Object repliesToMe(Req r) {
        Store st = r.store();
        JsonObject me = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows(st.where("bbs_replies", "reply_user_id", s(me, "id")))) {
            if (!s(o, "member_id").equals(s(me, "id"))) list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "create_date")).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject o : list) {
            JsonObject u = st.findById("users", "id", s(o, "member_id"));
            JsonObject b = new JsonObject();
            b.addProperty("id", s(o, "id"));
            b.addProperty("channel_id", s(o, "channel_id"));
            b.addProperty("subject_id", s(o, "subject_id"));
            b.addProperty("reply_id", s(o, "reply_id"));
            b.addProperty("member_id", s(o, "member_id"));
            b.addProperty("name", u == null ? "" : s(u, "name"));
            b.addProperty("avatar", u == null ? "" : s(u, "avatar"));
            b.addProperty("state", s(o, "state"));
            b.addProperty("type", s(o, "reply_id").equals("0") ? "1" : "2");
            b.addProperty("content", s(o, "content"));
            b.addProperty("create_date", s(o, "create_date"));
            b.addProperty("create_date_format", fmt(s(o, "create_date")));
            all.add(b);
        }
        JsonObject out = paged(all, r);
        for (JsonElement e : out.getAsJsonArray("content")) {
            JsonObject row = st.findById("bbs_replies", "id", s(e.getAsJsonObject(), "id"));
            if (row != null) row.addProperty("state", "1");
        }
        return out;
    }

    /** A member's video posts as short-video entities. */
    private static Object memberVideos(Req r) {
        Store st = r.store();
        JsonObject me = r.optUser();
        String member = r.str("member_id", "");
        if (member.isEmpty()) {
            JsonObject v = st.findById("bbs_subjects", "id", r.str("id"));
            if (v != null) member = s(v, "member_id");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : rows(st.where("bbs_subjects", "member_id", member))) if (p.has("video")) list.add(p);
        list.sort(Comparator.comparing((JsonObject p) -> s(p, "create_date")).reversed());
        String update = snapshot(r);
        JsonArray all = new JsonArray();
        for (JsonObject p : list) if (s(p, "create_date").compareTo(update) <= 0) all.add(videoJson(st, p, me));
        JsonObject out = paged(all, r);
        out.addProperty("update_date", update);
        return out;
    }

    // ---- shared shapes (also used by CourseHandlers) ----

    /** BbsDetail keys of a post row. */
    static JsonObject subjectJson(Store st, JsonObject p, JsonObject me) {
        String id = s(p, "id");
        String meId = me == null ? "" : s(me, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("subject_id", id);
        o.addProperty("channel_id", s(p, "channel_id"));
        JsonObject ch = st.findById("bbs_channels", "id", s(p, "channel_id"));
        o.addProperty("channel_icon", ch == null ? "" : s(ch, "icon"));
        o.addProperty("type", s(p, "type"));
        o.addProperty("title", s(p, "title"));
        o.addProperty("content", s(p, "content"));
        o.addProperty("member_id", s(p, "member_id"));
        putMember(o, st.findById("users", "id", s(p, "member_id")));
        o.addProperty("url", "meldano://bbs/reply?subject_id=" + id);
        o.addProperty("is_top", s(p, "is_top").isEmpty() ? "0" : s(p, "is_top"));
        o.addProperty("is_new", "0");
        o.addProperty("is_delete", s(p, "member_id").equals(meId) ? "1" : "0");
        o.addProperty("disabled", "0");
        o.addProperty("disabled_button", false);
        o.addProperty("disabled_tips", "");
        List<JsonObject> likes = nices(st, "subject", id);
        boolean liked = false;
        for (JsonObject n : likes) liked |= s(n, "member_id").equals(meId);
        o.addProperty("is_nice", liked ? "1" : "0");
        o.addProperty("nice_number", String.valueOf(likes.size()));
        o.addProperty("reply_number", String.valueOf(st.where("bbs_replies", "subject_id", id).size()));
        JsonObject mark = null;
        for (String t : POST_TYPES) if (mark == null && !meId.isEmpty()) mark = collection(st, meId, t, id);
        o.addProperty("collection_id", mark == null ? "0" : s(mark, "id"));
        o.addProperty("collect_number", collectors(st, id).size());
        o.addProperty("create_date", s(p, "create_date"));
        o.addProperty("update_date", s(p, "update_date"));
        o.addProperty("last_date", s(p, "create_date"));
        o.addProperty("create_date_format", fmt(s(p, "create_date")));
        o.addProperty("update_date_format", fmt(s(p, "update_date")));
        JsonArray images = p.has("images") ? p.get("images").deepCopy().getAsJsonArray() : new JsonArray();
        if (images.size() == 0 && p.has("video")) {
            // A video post's list row shows its cover as the first picture.
            JsonObject v = p.getAsJsonObject("video");
            JsonObject cover = new JsonObject();
            cover.addProperty("url", s(v, "cover"));
            cover.addProperty("url_min", s(v, "cover"));
            cover.addProperty("image", s(v, "cover"));
            cover.add("width", v.get("width"));
            cover.add("height", v.get("height"));
            images.add(cover);
        }
        o.add("images", images);
        o.add("tags", p.has("tags") ? p.get("tags").deepCopy() : new JsonArray());
        JsonArray reverts = new JsonArray();
        List<JsonObject> top = comments(st, id, "0");
        for (int i = 0; i < top.size() && i < 3; i++) reverts.add(revert(st, top.get(i)));
        o.add("reverts", reverts);
        if (p.has("video")) o.add("video", p.get("video").deepCopy());
        return o;
    }

    /** Short-video entity (FmHomeFindAdapter.Entity.Video) of a video post. */
    static JsonObject videoJson(Store st, JsonObject p, JsonObject me) {
        JsonObject d = subjectJson(st, p, me);
        JsonObject v = p.getAsJsonObject("video");
        JsonObject o = new JsonObject();
        o.addProperty("id", s(p, "id"));
        o.addProperty("bbs_id", s(p, "id"));
        o.addProperty("title", s(p, "title").isEmpty() ? s(p, "content") : s(p, "title"));
        o.addProperty("video", s(v, "path"));
        o.addProperty("cover", s(v, "cover"));
        o.addProperty("width", v.has("width") ? v.get("width").getAsInt() : 720);
        o.addProperty("height", v.has("height") ? v.get("height").getAsInt() : 1280);
        o.addProperty("duration", s(v, "duration"));
        o.addProperty("name", s(d, "name"));
        o.addProperty("avatar", s(d, "avatar"));
        o.addProperty("nice_number", s(d, "nice_number"));
        o.addProperty("is_nice", "1".equals(s(d, "is_nice")) ? 1 : 0);
        o.addProperty("reply_number", s(d, "reply_number"));
        o.addProperty("collect_number", String.valueOf(d.get("collect_number").getAsInt()));
        o.addProperty("collect_id", s(d, "collection_id"));
        o.addProperty("url", "meldano://shortVideo/detail?id=" + s(p, "id"));
        o.addProperty("user_url", "meldano://member?id=" + s(p, "member_id"));
        JsonObject share = new JsonObject();
        share.addProperty("title", s(o, "title"));
        share.addProperty("content", s(p, "content"));
        share.addProperty("url", "meldano://shortVideo/detail?id=" + s(p, "id"));
        share.addProperty("icon", s(v, "cover"));
        o.add("share", share);
        return o;
    }

    static JsonObject paged(JsonArray all, Req r) {
        JsonObject out = new JsonObject();
        out.add("content", Store.page(all, r.page(), r.pageSize()));
        out.add("page", Store.pageInfo(all.size(), r.page(), r.pageSize()));
        return out;
    }

    static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** "MM-dd HH:mm" of a stored date. */
    static String fmt(String date) {
        return date.length() >= 16 ? date.substring(5, 16) : date;
    }

    /** A plain-coloured 120x90 PNG (seed pictures). */
    static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A small MP4-shaped file (an "ftyp" box, then a "free" box) of the given size, for seed videos. */
    static byte[] mp4(int size) {
        byte[] b = new byte[size];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, b, 0, head.length);
        int free = size - head.length;
        b[24] = (byte) (free >>> 24);
        b[25] = (byte) (free >>> 16);
        b[26] = (byte) (free >>> 8);
        b[27] = (byte) free;
        b[28] = 'f';
        b[29] = 'r';
        b[30] = 'e';
        b[31] = 'e';
        for (int i = 32; i < size; i++) b[i] = (byte) (i * 31);
        return b;
    }

    /** Replaces marker texts (e.g. "@image") in the rows of a seeded table, nested values included. */
    static void resolve(Store st, String table, Map<String, String> markers) {
        for (JsonElement e : st.table(table)) resolve(e, markers);
    }

    private static void resolve(JsonElement e, Map<String, String> markers) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                JsonElement v = o.get(k);
                if (v.isJsonPrimitive() && markers.containsKey(v.getAsString())) o.addProperty(k, markers.get(v.getAsString()));
                else resolve(v, markers);
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (v.isJsonPrimitive() && markers.containsKey(v.getAsString())) a.set(i, new JsonPrimitive(markers.get(v.getAsString())));
                else resolve(v, markers);
            }
        }
    }

    // ---- helpers ----

    private static JsonObject post(Store st, String id) {
        JsonObject p = st.findById("bbs_subjects", "id", id);
        if (p == null) throw new ApiException(40404, "帖子不存在");
        return p;
    }

    private static JsonObject ownPost(Store st, String id, JsonObject me) {
        JsonObject p = post(st, id);
        if (!s(p, "member_id").equals(s(me, "id"))) throw new ApiException(40300, "无权操作");
        return p;
    }

    /** The newest post date of a channel, "" when it has none. */
    private static String latest(Store st, String channelId) {
        String d = "";
        for (JsonObject p : subjectsOf(st, channelId)) if (s(p, "create_date").compareTo(d) > 0) d = s(p, "create_date");
        return d;
    }

    private static List<JsonObject> subjectsOf(Store st, String channelId) {
        return rows(st.where("bbs_subjects", "channel_id", channelId));
    }

    /** One page of posts; update_date freezes the list for later pages, last_date marks new ones. */
    private static JsonObject postPage(Req r, JsonObject me, List<JsonObject> list) {
        Store st = r.store();
        String update = snapshot(r);
        String last = r.str("last_date", "");
        String newest = "";
        JsonArray all = new JsonArray();
        for (JsonObject p : list) {
            if (s(p, "create_date").compareTo(update) > 0) continue;
            JsonObject o = subjectJson(st, p, me);
            if (!last.isEmpty() && s(p, "create_date").compareTo(last) > 0) o.addProperty("is_new", "1");
            if (s(p, "create_date").compareTo(newest) > 0) newest = s(p, "create_date");
            all.add(o);
        }
        JsonObject out = paged(all, r);
        out.addProperty("update_date", update);
        out.addProperty("last_date", newest.isEmpty() ? last : newest);
        return out;
    }

    private static String snapshot(Req r) {
        String u = r.str("update_date", "");
        return r.page() > 1 && !u.isEmpty() ? u : Store.now();
    }

    private static List<JsonObject> feed(Store st, JsonObject me) {
        Set<String> members = new HashSet<>();
        members.add(s(me, "id"));
        for (JsonElement e : st.where("attentions", "member_id", s(me, "id"))) members.add(s(e.getAsJsonObject(), "target_id"));
        Set<String> channels = new HashSet<>();
        for (JsonObject m : mine(st, s(me, "id"), "4")) channels.add(s(m, "target_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows(st.table("bbs_subjects"))) {
            if (members.contains(s(p, "member_id")) || channels.contains(s(p, "channel_id"))) out.add(p);
        }
        return out;
    }

    private static JsonObject channelJson(Store st, JsonObject c, JsonObject me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(c, "id"));
        o.addProperty("name", s(c, "name"));
        o.addProperty("icon", s(c, "icon"));
        o.addProperty("description", s(c, "description"));
        o.addProperty("content", s(c, "content"));
        o.addProperty("is_top", s(c, "is_top").isEmpty() ? "0" : s(c, "is_top"));
        o.addProperty("url", "meldano://bbs/subject?channel_id=" + s(c, "id"));
        o.addProperty("subject_number", String.valueOf(subjectsOf(st, s(c, "id")).size()));
        JsonObject mark = me == null ? null : collection(st, s(me, "id"), "4", s(c, "id"));
        o.addProperty("collection_id", mark == null ? "0" : s(mark, "id"));
        return o;
    }

    private static JsonObject topicItem(Store st, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(c, "id"));
        o.addProperty("name", s(c, "name"));
        o.addProperty("icon", s(c, "icon"));
        List<JsonObject> posts = subjectsOf(st, s(c, "id"));
        o.addProperty("subject_number", posts.size() + "条帖子");
        o.addProperty("url", "meldano://bbs/subject?channel_id=" + s(c, "id"));
        JsonArray avatars = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (int i = posts.size() - 1; i >= 0 && avatars.size() < 3; i--) {
            JsonObject u = st.findById("users", "id", s(posts.get(i), "member_id"));
            if (u != null && seen.add(s(u, "id"))) avatars.add(s(u, "avatar"));
        }
        o.add("avatars", avatars);
        return o;
    }

    private static JsonObject tagGroup(String style, String title, String background, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("style", style);
        o.addProperty("title", title);
        o.addProperty("icon", "");
        o.addProperty("url", "meldano://bbs/channel");
        o.addProperty("background", background);
        o.add("items", items);
        return o;
    }

    private static void putMember(JsonObject o, JsonObject u) {
        o.addProperty("name", u == null ? "" : s(u, "name"));
        o.addProperty("avatar", u == null ? "" : s(u, "avatar"));
        o.addProperty("member_type", u == null ? "" : s(u, "type"));
        o.addProperty("member_gender", u == null ? "" : s(u, "gender"));
        o.addProperty("member_is_vip", u == null ? "0" : s(u, "member_is_vip"));
        o.addProperty("level", u == null ? "" : s(u, "level"));
        o.addProperty("level_icon", u == null ? "" : s(u, "level_icon"));
        o.addProperty("level_url", u == null ? "" : s(u, "level_url"));
    }

    private static JsonObject userItem(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "avatar", "type", "gender", "level", "level_icon", "level_url", "member_is_vip", "description"}) {
            o.addProperty(k, s(u, k));
        }
        o.addProperty("url", "meldano://member?id=" + s(u, "id"));
        return o;
    }

    /** Top-level comments of a post; orders "1" = most liked first, else newest first. */
    private static List<JsonObject> comments(Store st, String subjectId, String orders) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows(st.where("bbs_replies", "subject_id", subjectId))) {
            if (s(o, "reply_id").isEmpty() || s(o, "reply_id").equals("0")) list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "create_date")).reversed());
        if ("1".equals(orders)) list.sort(Comparator.comparingInt((JsonObject o) -> nices(st, "reply", s(o, "id")).size()).reversed());
        return list;
    }

    /** A comment as BbsDetail / comment-list keys, with its answers as reverts. */
    private static JsonObject replyJson(Store st, JsonObject c, JsonObject p, JsonObject me) {
        String meId = me == null ? "" : s(me, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", s(c, "id"));
        o.addProperty("subject_id", s(c, "subject_id"));
        o.addProperty("channel_id", s(c, "channel_id"));
        o.addProperty("member_id", s(c, "member_id"));
        putMember(o, st.findById("users", "id", s(c, "member_id")));
        o.addProperty("content", s(c, "content"));
        o.addProperty("type", "");
        o.addProperty("create_date", s(c, "create_date"));
        o.addProperty("create_date_format", fmt(s(c, "create_date")));
        o.addProperty("update_date", s(c, "create_date"));
        o.addProperty("reply_user_id", "");
        o.addProperty("reply_user_name", "");
        List<JsonObject> likes = nices(st, "reply", s(c, "id"));
        boolean liked = false;
        for (JsonObject n : likes) liked |= s(n, "member_id").equals(meId);
        o.addProperty("is_nice", liked ? "1" : "0");
        o.addProperty("nice_number", String.valueOf(likes.size()));
        boolean mayDelete = !meId.isEmpty() && (s(c, "member_id").equals(meId) || s(p, "member_id").equals(meId));
        o.addProperty("is_delete", mayDelete ? "1" : "0");
        o.addProperty("disabled", "0");
        JsonArray reverts = new JsonArray();
        List<JsonObject> answers = rows(st.where("bbs_replies", "reply_id", s(c, "id")));
        for (JsonObject a : answers) reverts.add(revert(st, a));
        o.addProperty("reply_number", String.valueOf(answers.size()));
        o.add("reverts", reverts);
        return o;
    }

    private static JsonObject revert(Store st, JsonObject a) {
        JsonObject u = st.findById("users", "id", s(a, "member_id"));
        JsonObject to = st.findById("users", "id", s(a, "reply_user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", s(a, "id"));
        o.addProperty("content", s(a, "content"));
        o.addProperty("member_id", s(a, "member_id"));
        o.addProperty("member_name", u == null ? "" : s(u, "name"));
        o.addProperty("reply_user_id", s(a, "reply_user_id"));
        o.addProperty("reply_user_name", to == null ? "" : s(to, "name"));
        o.addProperty("disabled", "0");
        return o;
    }

    /** Likes (table "nices" {member_id, channel_id, subject_id}) of a post, a comment ("-20") or a talk ("-30"). */
    private static List<JsonObject> nices(Store st, String kind, String target) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : rows(st.where("nices", "subject_id", target))) {
            String ch = s(n, "channel_id");
            if (kind.equals(ch.equals("-20") ? "reply" : ch.equals("-30") ? "said" : "subject")) out.add(n);
        }
        return out;
    }

    /** Keeps a channel's stored subject_number (read by other areas) up to date. */
    private static void countPosts(Store st, String channelId) {
        JsonObject c = st.findById("bbs_channels", "id", channelId);
        if (c != null) c.addProperty("subject_number", String.valueOf(subjectsOf(st, channelId).size()));
    }

    /** Favourite marks (types 1 and 5) of a post. */
    private static List<JsonObject> collectors(Store st, String subjectId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows(st.where("collections", "target_id", subjectId))) if (POST_TYPES.contains(s(c, "type"))) out.add(c);
        return out;
    }

    static JsonObject collection(Store st, String member, String type, String target) {
        for (JsonObject c : rows(st.where("collections", "member_id", member))) {
            if (s(c, "type").equals(type) && s(c, "target_id").equals(target)) return c;
        }
        return null;
    }

    private static List<JsonObject> mine(Store st, String member, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows(st.where("collections", "member_id", member))) if (s(c, "type").equals(type)) out.add(c);
        return out;
    }

    /** The row a favourite of type 3 / 5 / 100 points at. */
    private static JsonObject target(Store st, String type, String id) {
        switch (type) {
            case "3":
                return st.findById("schools", "id", id);
            case "5": {
                JsonObject p = st.findById("bbs_subjects", "id", id);
                if (p != null) {
                    JsonObject o = p.deepCopy();
                    o.addProperty("image", p.has("video") ? s(p.getAsJsonObject("video"), "cover") : "");
                    o.addProperty("url", "meldano://shortVideo/detail?id=" + id);
                    if (s(o, "title").isEmpty()) o.addProperty("title", s(p, "content"));
                    return o;
                }
                return st.findById("articles", "id", id);
            }
            case "100": {
                JsonObject ref = st.findById("references", "id", id);
                return ref != null ? ref : st.findById("news", "id", id);
            }
            default:
                return null;
        }
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (!s(o, k).isEmpty()) return s(o, k);
        return "";
    }

    private static JsonObject named(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        return o;
    }

    private static void removeWhere(JsonArray table, String key, String value) {
        for (int i = table.size() - 1; i >= 0; i--) {
            if (s(table.get(i).getAsJsonObject(), key).equals(value)) table.remove(i);
        }
    }
}
