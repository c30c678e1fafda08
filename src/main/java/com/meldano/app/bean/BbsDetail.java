/*
 * Models a forum post with images, tags, replies and an optional video. It is filled by the
 * one-argument JSON constructor, by the two-argument one that also takes a set of seen ids, or by
 * the deprecated apply that copies a SuperLayoutBean. Both JSON constructors pass the object to
 * the StyleItem superclass first, then read keys with optString, so missing keys become empty
 * strings. The two-argument form forces is_new to "0" for ids in the set and does not read
 * channel_icon, disabled_button, disabled_tips or video.
 */
package com.meldano.app.bean;

import android.text.TextUtils;

import com.meldano.app.ui.cus.sur.SuperLayoutBean;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.UtilsK;
import com.meldano.widget.WidgetHelper;
import com.evvelio.alibx.JsonArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsDetail extends WidgetHelper.StyleItem implements Serializable {
    private static final long serialVersionUID = 5661955917872758957L;

    public String id;
    public String channel_id;
    public String subject_id;
    public String channel_icon;
    public String reply_user_id;
    public String reply_user_name;
    public String member_type;
    public String member_gender;

    public String content;
    public String title;
    public String reply_number;
    public String update_date;
    public String update_date_format;
    public String create_date_format;

    public String member_id;
    public String disabled;
    public boolean disabled_button;
    public String disabled_tips;
    public String name;
    public String avatar;

    public String is_delete;
    public String is_nice;
    public String is_top;
    public String member_is_vip;
    public String nice_number;
    public String is_new;
    public String collection_id;

    public String last_date;
    public String url;
    public String type;
    /**
     * These start as empty strings, so a post from the no-argument constructor shows "" rather
     * than null. Every JSON constructor and apply overwrite them, and apply can put null back if
     * the bean returns null.
     */
    public String level = "";
    public String level_url = "";
    public String level_icon;
    /**
     * Set only by the JSON constructors, through JsonArrayUtil.optJSONObjectOrNull with the
     * LevelToast constructor as the factory; apply leaves it untouched.
     */
    public UtilsK.LevelToast level_toast;

    /**
     * From JSON it is optInt with fallback 0; from apply it is 0 for a blank string, otherwise the
     * parsed number.
     */
    public int collect_number;

    /**
     * Null after either JSON constructor unless "reverts" holds at least one element. Apply always
     * leaves a list, empty if the bean has none, so callers must handle both null and empty.
     */
    public ArrayList<Revert> reverts;
    /**
     * This is not the size of reverts. The JSON constructors parse it from reply_number, and only
     * when the reverts array is non-empty. For reply_number "12" with two reverts it is 12; for
     * "abc", or with an empty reverts array, it stays 0.
     */
    public int revertNumber;

    /**
     * Null unless the one-argument constructor finds a "video" object or apply gets a non-null
     * video bean.
     */
    public Video video;
    /**
     * Inner, not static, so each Video holds a reference to its BbsDetail, which serialization
     * also writes out.
     */
    public class Video implements Serializable {
        public String path;
        public String cover;
        public int width;
        public int height;
        public String duration;
        public String title;
        public String url;

        public Video() {}

        /**
         * A null object leaves every field at its default, null strings and 0 width and height;
         * missing keys give "" and 0.
         */
        public Video(JSONObject j) {
            if (j == null) return;
            path = j.optString("path");
            cover = j.optString("cover");
            width = j.optInt("width");
            height = j.optInt("height");
            duration = j.optString("duration");
            title = j.optString("title");
            url = j.optString("url");
        }
    }

    /**
     * A Video built by apply never gets a url, so this is false for posts filled that way.
     */
    public boolean isVideoUrlNotEmpty() {
        return video != null && video.url != null && video.url.length() != 0;
    }

    /**
     * The JSON constructors append to these lists in place; apply swaps in new lists.
     */
    public ArrayList<Image> mImageList = new ArrayList<Image>();
    public ArrayList<Tags> mTagsList = new ArrayList<Tags>();

    public boolean real_list_view_one;
    /**
     * Only apply sets these two; the JSON constructors leave them false and null.
     */
    public String index_top;

    /**
     * Copies the bean field by field into this post and returns this for chaining. The reverts,
     * images and tags lists are rebuilt as new lists rather than appended to, so any earlier
     * contents are dropped. Unlike the JSON path, revertNumber comes straight from the bean, and
     * channel_icon gets no avatar fallback.
     */
    @Deprecated
    public BbsDetail apply(SuperLayoutBean bean) {
        id = bean.getId();
        channel_id = bean.getChannel_id();
        subject_id = bean.getSubject_id();
        channel_icon = bean.getChannel_icon();
        reply_user_id = bean.getReply_user_id();
        reply_user_name = bean.getReply_user_name();
        member_type = bean.getMember_type();
        member_gender = bean.getMember_gender();
        content = bean.getContent();
        title = bean.getTitle();
        reply_number = bean.getReply_number();
        update_date = bean.getUpdate_date();
        update_date_format = bean.getUpdate_date_format();
        create_date_format = bean.getCreate_date_format();
        member_id = bean.getMember_id();
        name = bean.getName();
        avatar = bean.getAvatar();
        is_delete = bean.getIs_delete();
        is_nice = bean.getIs_nice();
        is_top = bean.getIs_top();
        member_is_vip = bean.getMember_is_vip();
        nice_number = bean.getNice_number();
        is_new = bean.getIs_new();
        collection_id = bean.getCollection_id();
        last_date = bean.getLast_date();
        url = bean.getUrl();
        type = bean.getType();
        level = bean.getLevel();
        level_url = bean.getLevel_url();
        level_icon = bean.getLevel_icon();

        // Gives 0 when EmptyUtils.isBlank holds; any other value goes straight to
        // Integer.parseInt.
        collect_number = EmptyUtils.isBlank(bean.getCollect_number()) ? 0: Integer.parseInt(bean.getCollect_number());

        // Each child bean becomes a Revert through Revert.apply, in bean order. With no reverts
        // the field becomes an empty list, never null.
        ArrayList<Revert> reverts = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(bean.getReverts())) {
            for (SuperLayoutBean bean1 : bean.getReverts()) {
                Revert revert = new Revert().apply(bean1);
                reverts.add(revert);
            }
        }
        this.reverts = reverts;

        revertNumber = bean.getRevertNumber();

        // Images and tags follow the same pattern: build a fresh list, then replace the field.
        ArrayList<Image> mImageList = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(bean.getImages())) {
            for (SuperLayoutBean bean1 : bean.getImages()) {
                Image im = new Image().apply(bean1);
                mImageList.add(im);
            }
        }
        this.mImageList = mImageList;

        ArrayList<Tags> mTagsList = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(bean.getTags())) {
            for (SuperLayoutBean bean1 : bean.getTags()) {
                Tags tags = new Tags().apply(bean1);
                mTagsList.add(tags);
            }
        }
        this.mTagsList = mTagsList;

        this.real_list_view_one = bean.isReal_list_view_one();
        this.index_top = bean.getIndex_top();

        this.disabled = bean.getDisabled();
        this.disabled_button = bean.isDisabled_button();
        this.disabled_tips = bean.getDisabled_tips();
        this.disabled = bean.getDisabled();

        // Only path, cover, duration, width and height are carried over; title and url stay null.
        // Width and height share one try, so a failure on width leaves both at 0. Width "640" with
        // height "" gives 640 and 0, plus a printed stack trace.
        SuperLayoutBean videoBean = bean.getVideo();
        if (videoBean != null) {
            video = new Video();
            video.path = videoBean.path;
            video.cover = videoBean.cover;
            video.duration = videoBean.duration;
            try {
                video.width = Integer.parseInt(videoBean.getWidth());
                video.height = Integer.parseInt(videoBean.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public BbsDetail() {
    }

    /**
     * Static, unlike Video and Tags, so a Revert holds no reference to an enclosing post.
     */
    public static class Revert implements Serializable {
        public String id;
        public String content;
        public String member_id;
        public String member_name;
        public String reply_user_id;
        public String reply_user_name;
        public String disabled;

        public Revert() {}

        /**
         * Copies six fields and leaves disabled null, though the JSON constructor reads it.
         */
        public Revert apply(SuperLayoutBean bean) {
            id = bean.getId();
            content = bean.getContent();
            member_id = bean.getMember_id();
            member_name = bean.getMember_name();
            reply_user_id = bean.getReply_user_id();
            reply_user_name = bean.getReply_user_name();
            return this;
        }

        /**
         * A null object leaves every field null; missing keys become "" through optString.
         */
        public Revert(JSONObject jsonObject) {
            if (jsonObject != null) {
                id = jsonObject.optString("id");
                content = jsonObject.optString("content");
                member_id = jsonObject.optString("member_id");
                member_name = jsonObject.optString("member_name");
                reply_user_id = jsonObject.optString("reply_user_id");
                reply_user_name = jsonObject.optString("reply_user_name");
                disabled = jsonObject.optString("disabled");
            }
        }
    }

    /**
     * Inner, so each Tags holds a reference to its enclosing BbsDetail.
     */
    public class Tags implements Serializable {
        private static final long serialVersionUID = 5816485745265780692L;
        public String title;
        public String url;
        public String type;

        public Tags() {}

        public Tags apply(SuperLayoutBean bean) {
            title = bean.getTitle();
            url = bean.getUrl();
            type = bean.getType();
            return this;
        }

        public Tags(JSONObject jsonObject) {
            if (jsonObject != null) {
                title = jsonObject.optString("title");
                url = jsonObject.optString("url");
                type = jsonObject.optString("type");
            }
        }
    }

    /**
     * Covers most fields but leaves out level_icon and level_toast; the nested lists print through
     * their own toString.
     */
    @Override
    public String toString() {
        return "BbsDetail{" +
                "id='" + id + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", subject_id='" + subject_id + '\'' +
                ", channel_icon='" + channel_icon + '\'' +
                ", reply_user_id='" + reply_user_id + '\'' +
                ", reply_user_name='" + reply_user_name + '\'' +
                ", member_type='" + member_type + '\'' +
                ", member_gender='" + member_gender + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", reply_number='" + reply_number + '\'' +
                ", update_date='" + update_date + '\'' +
                ", update_date_format='" + update_date_format + '\'' +
                ", create_date_format='" + create_date_format + '\'' +
                ", member_id='" + member_id + '\'' +
                ", disabled='" + disabled + '\'' +
                ", disabled_button=" + disabled_button +
                ", disabled_tips='" + disabled_tips + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", is_delete='" + is_delete + '\'' +
                ", is_nice='" + is_nice + '\'' +
                ", is_top='" + is_top + '\'' +
                ", member_is_vip='" + member_is_vip + '\'' +
                ", nice_number='" + nice_number + '\'' +
                ", is_new='" + is_new + '\'' +
                ", collection_id='" + collection_id + '\'' +
                ", last_date='" + last_date + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", level='" + level + '\'' +
                ", level_url='" + level_url + '\'' +
                ", collect_number=" + collect_number +
                ", reverts=" + reverts +
                ", revertNumber=" + revertNumber +
                ", video=" + video +
                ", mImageList=" + mImageList +
                ", mTagsList=" + mTagsList +
                ", real_list_view_one=" + real_list_view_one +
                ", index_top='" + index_top + '\'' +
                '}';
    }

    /**
     * Runs the superclass constructor first with the same object. When the object is null, fields
     * keep their defaults and the lists stay empty.
     */
    public BbsDetail(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            channel_id = jsonObject.optString("channel_id");
            subject_id = jsonObject.optString("subject_id");
            channel_icon = jsonObject.optString("channel_icon");
            reply_user_id = jsonObject.optString("reply_user_id");
            reply_user_name = jsonObject.optString("reply_user_name");
            member_type = jsonObject.optString("member_type");
            member_gender = jsonObject.optString("member_gender");

            is_new = jsonObject.optString("is_new");

            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            reply_number = jsonObject.optString("reply_number");
            update_date = jsonObject.optString("update_date");
            last_date = jsonObject.optString("last_date");
            member_id = jsonObject.optString("member_id");
            disabled = jsonObject.optString("disabled");
            // optBoolean gives false when the key is missing.
            disabled_button = jsonObject.optBoolean("disabled_button");
            disabled_tips = jsonObject.optString("disabled_tips");
            name = jsonObject.optString("name");
            avatar = jsonObject.optString("avatar");
            url = jsonObject.optString("url");
            type = jsonObject.optString("type");

            is_delete = jsonObject.optString("is_delete");

            level = jsonObject.optString("level");
            level_url = jsonObject.optString("level_url");
            level_icon = jsonObject.optString("level_icon");
            level_toast = JsonArrayUtil.optJSONObjectOrNull(jsonObject, "level_toast", UtilsK.LevelToast::new);
            is_nice = jsonObject.optString("is_nice");
            is_top = jsonObject.optString("is_top");
            member_is_vip = jsonObject.optString("member_is_vip");
            nice_number = jsonObject.optString("nice_number");
            collection_id = jsonObject.optString("collection_id");

            // Falls back to 0 when the key is missing.
            collect_number = jsonObject.optInt("collect_number", 0);

            update_date_format = jsonObject.optString("update_date_format");
            create_date_format = jsonObject.optString("create_date_format");

            // For type "1", an empty channel_icon, including one from a missing key, is replaced
            // by the avatar; other types keep the empty value. For example, type "1" with no
            // channel_icon and avatar "a.png" gives channel_icon "a.png".
            if (TextUtils.equals(type, "1") && TextUtils.isEmpty(channel_icon)) {
                channel_icon = avatar;
            }

            // Elements become images one by one in array order. An absent, non-array or empty
            // "images" leaves the list empty, and a non-object element reaches the Image
            // constructor as null.
            JSONArray mArray = jsonObject.optJSONArray("images");
            if (mArray != null && mArray.length() > 0) {
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject jsonObject2 = mArray.optJSONObject(i);
                    Image item = new Image(jsonObject2);
                    mImageList.add(item);
                }
            }

            JSONArray mArray2 = jsonObject.optJSONArray("tags");
            if (mArray2 != null && mArray2.length() > 0) {
                for (int i = 0; i < mArray2.length(); i++) {
                    JSONObject jsonObject2 = mArray2.optJSONObject(i);
                    Tags tags = new Tags(jsonObject2);
                    mTagsList.add(tags);
                }
            }

            // A parse failure is swallowed and leaves revertNumber at 0. Each element, even a
            // non-object one read as null, becomes one Revert.
            JSONArray mArray4 = jsonObject.optJSONArray("reverts");
            if (mArray4 != null && mArray4.length() > 0) {
                try {
                    revertNumber = Integer.parseInt(reply_number);
                } catch (Exception ignored) {
                }
                reverts = new ArrayList<Revert>();
                for (int i = 0; i < mArray4.length(); i++) {
                    JSONObject jsonObject2 = mArray4.optJSONObject(i);
                    Revert revert = new Revert(jsonObject2);
                    reverts.add(revert);
                }
            }

            // Only this constructor reads "video"; an absent key or a non-object value leaves
            // video null.
            JSONObject videoJson = jsonObject.optJSONObject("video");
            if (videoJson != null) {
                video = new Video(videoJson);
            }
        }
    }

    /**
     * The set lists ids to be treated as already seen; the rest of the parse matches the
     * one-argument constructor, minus the keys named above.
     */
    public BbsDetail(JSONObject jsonObject, HashSet<String> hashSet) {
        super(jsonObject);
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            channel_id = jsonObject.optString("channel_id");
            subject_id = jsonObject.optString("subject_id");

            reply_user_id = jsonObject.optString("reply_user_id");
            reply_user_name = jsonObject.optString("reply_user_name");
            member_type = jsonObject.optString("member_type");
            member_gender = jsonObject.optString("member_gender");

            // An id in the set forces is_new to "0" whatever the JSON says: for id "42" in the set
            // and JSON is_new "1", the result is "0". A null set falls through to the JSON value.
            if (hashSet != null && hashSet.contains(id)) {
                is_new = "0";
            } else {
                is_new = jsonObject.optString("is_new");
            }

            title = jsonObject.optString("title");
            content = jsonObject.optString("content");

            is_nice = jsonObject.optString("is_nice");
            is_top = jsonObject.optString("is_top");
            member_is_vip = jsonObject.optString("member_is_vip");
            nice_number = jsonObject.optString("nice_number");

            reply_number = jsonObject.optString("reply_number");
            update_date = jsonObject.optString("update_date");
            last_date = jsonObject.optString("last_date");
            member_id = jsonObject.optString("member_id");
            disabled = jsonObject.optString("disabled");

            name = jsonObject.optString("name");
            url = jsonObject.optString("url");
            type = jsonObject.optString("type");
            avatar = jsonObject.optString("avatar");

            is_delete = jsonObject.optString("is_delete");
            collection_id = jsonObject.optString("collection_id");

            collect_number = jsonObject.optInt("collect_number", 0);

            update_date_format = jsonObject.optString("update_date_format");
            level = jsonObject.optString("level");
            level_url = jsonObject.optString("level_url");
            level_icon = jsonObject.optString("level_icon");
            level_toast = JsonArrayUtil.optJSONObjectOrNull(jsonObject,  "level_toast", UtilsK.LevelToast::new);
            create_date_format = jsonObject.optString("create_date_format");

            JSONArray mArray = jsonObject.optJSONArray("images");
            if (mArray != null && mArray.length() > 0) {
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject jsonObject2 = mArray.optJSONObject(i);
                    Image item = new Image(jsonObject2);
                    mImageList.add(item);
                }
            }

            JSONArray mArray2 = jsonObject.optJSONArray("tags");
            if (mArray2 != null && mArray2.length() > 0) {
                for (int i = 0; i < mArray2.length(); i++) {
                    JSONObject jsonObject2 = mArray2.optJSONObject(i);
                    Tags tags = new Tags(jsonObject2);
                    mTagsList.add(tags);
                }
            }

            // As above, revertNumber comes from reply_number, not from the array length.
            JSONArray mArray4 = jsonObject.optJSONArray("reverts");
            if (mArray4 != null && mArray4.length() > 0) {
                try {
                    revertNumber = Integer.parseInt(reply_number);
                } catch (Exception ignored) {
                }
                reverts = new ArrayList<Revert>();
                for (int i = 0; i < mArray4.length(); i++) {
                    JSONObject jsonObject2 = mArray4.optJSONObject(i);
                    Revert revert = new Revert(jsonObject2);
                    reverts.add(revert);
                }
            }
        }
    }




}
