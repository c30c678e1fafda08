/*
 * Turns the personal-page JSON response into a typed model for the screen. fromJson walks the
 * response's "content" array and maps each entry's "style" string through Style.ByDesc to a Block
 * class. It creates that class by reflection and lets its parse fill it, then moves a header block
 * found in first position out of the list into its own field. Buttons, share data, a toast and a
 * paged "subjects" list are read from sibling keys of the same response. Most nested item types
 * parse through a static fromJson that returns null for a null object, which the list loops use to
 * drop entries that are not JSON objects.
 */
package com.meldano.app.ui.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldano.app.bean.BbsDetail;
import com.meldano.app.ui.organ.AcArticleList;
import com.meldano.app.ui.organ.AcEvaluateList;
import com.meldano.app.ui.organ.AcTuanGou;
import com.meldano.widget.lesson.course.PayDialog;
import com.evvelio.alibx.JsonArrayUtil;
import com.evvelio.alibx.ScopeUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心 实体类 Personal --> p
 * <p>
 * info-接口信息
 *
 * <p>
 * block-0 用户信息 user_header
 * block-1 描述 user_describe
 * block-2 分割线 user_line
 * block-3 标题模块(效果图中含icon) user_title_icon
 * block-4 报考资料列表 user_test_list
 * block-5 标题模块 user_title
 * block-6 任课老师 user_teacher
 * block-7 图片集合 user_image
 * block-8 服务列表 user_service
 * block-9  用户_更多页面  S_MORE
 * block-10 标签 user_tags
 * block-11 视频 user_video
 * block-12 报考资料 user_test_my
 * block-13 学员案例 user_student
 *
 * <p>
 * bottomButton-底部按钮 bottom_button
 * bottomButtons-底部按钮2 bottom_buttons
 */
public class EntityPersonal {

    // entity - info
    public EntityPersonal.HeaderBlock header;
    /**
     * Blocks keep the order of the "content" array. Left out are entries with an unknown or empty
     * style, the banner entry, any block whose creation or parse threw, and a header that came
     * first. The list may be empty while the entity itself is non-null.
     */
    public ArrayList<Block> blocks;
    /**
     * Set from a "user_banner" entry of the content array and null when none appears. That style
     * has no Style constant, so the same entry never reaches blocks.
     */
    public UserBanner banner;

    // entity - button
    public EntityPersonal.ButtonInfo bottomButton; // 底部按钮
    public ButtonInfo auditionButton; // 加入试听课
    public PayDialog signUp;

    /**
     * Kept as the raw JSON array; nothing in this class parses its entries, unlike bottomButton.
     */
    public JSONArray bottomButtons; // 底部按钮
    public EntityPersonal.ShareInfo share; // 分享数据

    /**
     * Null when the response has no "toast" object.
     */
    public EntityPersonal.ToastInfo toast;

    // entity - subject
    public boolean hasMore;
    /**
     * Empty string, not null, when subjects exists without update_date; null when subjects itself
     * is absent.
     */
    public String updateDate;
    /**
     * Null unless subjects.content is a non-empty array; entries in it that are not objects are
     * skipped.
     */
    public ArrayList<BbsDetail> subjects;

    public EntityPersonal() {
    }

    /**
     * Returns null when obj is null or has no non-empty "content" array, so callers must
     * null-check the result. Any other input yields an entity, even one with no blocks at all.
     * Content entries are handled one at a time: non-objects are skipped, a "user_banner" style
     * fills banner, and any style that ByDesc knows is built from its clz and filled by parse.
     */
    public static EntityPersonal fromJson(JSONObject obj) {
        if (obj == null) return null;
        JSONArray info = obj.optJSONArray("content");
        if (info == null || info.length() <= 0) return null;
        EntityPersonal p = new EntityPersonal();
        p.blocks = new ArrayList<>();
        for (int i = 0; i < info.length(); i++) {
            JSONObject inner = info.optJSONObject(i);
            if (inner == null) continue;
            String style = inner.optString("style");
            // A banner entry also falls through to ByDesc, which returns null for this style, so
            // the continue below keeps it out of blocks.
            if (style.equals("user_banner")) p.banner = JsonArrayUtil.optJSONObjectOrNull(inner, UserBanner::new);
            Style _style = Style.ByDesc(style);
            if (_style == null) continue;
            try {
                // If newInstance or parse throws, the empty catch drops only that entry and the
                // loop carries on with the next one, so one malformed block does not stop the page
                // from loading.
                Block b = _style.clz.newInstance();
                b.parse(inner);
                p.blocks.add(b);
            } catch (Exception ex) {
            }
        }
        // Only a header in first position is lifted into header; a user_header entry anywhere else
        // stays in blocks. The cast holds because S_Header's clz is HeaderBlock. Removing index 0
        // shifts the rest down, so blocks.get(0) then holds the first block below the header.
        if (p.blocks.size() > 0 && p.blocks.get(0).getStyle() == Style.S_Header) p.header = (HeaderBlock) p.blocks.remove(0);
        p.bottomButton = ButtonInfo.fromJson(obj.optJSONObject("bottom_button"));
        p.auditionButton = ButtonInfo.fromJson(obj.optJSONObject("audition_button"));
        // Unlike the other buttons, signUp is constructed even when the key is missing, taking the
        // null that optJSONObject returns, so this field is never null after fromJson.
        p.signUp = new PayDialog(obj.optJSONObject("signUp"));
        p.share = ShareInfo.fromJson(obj.optJSONObject("share"));
        p.bottomButtons = obj.optJSONArray("bottom_buttons");
        p.toast = ToastInfo.fromJson(obj.optJSONObject("toast"));

        // subjects is optional; without it, subjects and updateDate stay null and hasMore keeps
        // its default false.
        JSONObject subject = obj.optJSONObject("subjects");
        if (subject != null) {
            JSONArray content = subject.optJSONArray("content");
            if (content != null && content.length() > 0) {
                p.subjects = new ArrayList<>();
                BbsDetail _bbsDetail;
                for (int i = 0; i < content.length(); i++) {
                    JSONObject inner = content.optJSONObject(i);
                    if (inner == null) continue;
                    _bbsDetail = new BbsDetail(inner);
                    p.subjects.add(_bbsDetail);
                }
            }
            // page is read even when content was missing or empty, so hasMore can be set while
            // subjects stays null.
            JSONObject page = subject.optJSONObject("page");
            if (page != null) {
                // With last_index 3 and current_page 3, hasMore becomes false; with current_page 2
                // it becomes true. Missing keys read as 0, so a page object with neither key gives
                // 0 == 0 and false.
                int last = page.optInt("last_index");
                int current = page.optInt("current_page");
                if (current == last) p.hasMore = false;
                else p.hasMore = true;
            }
            p.updateDate = subject.optString("update_date");
        }
        return p;
    }

    /**
     * Maps the wire "style" string (desc) to the Block class that parses it; ByDesc does the
     * lookup and fromJson creates instances from clz. Adding a block type needs a constant here
     * and a matching line in ByDesc, because ByDesc compares each desc explicitly instead of
     * looping over values().
     */
    public enum Style {
        // desc, value, class
        S_Header("user_header", 1, HeaderBlock.class), // HEADER
        S_Describe("user_describe", 2, DescribeBlock.class), // 描述
        S_Line("user_line", 3, LineBlock.class), // 线条
        S_TitleIcon("user_title_icon", 4, TitleIconBlock.class), // 标题 含有icon
        S_TestList("user_test_list", 5, TestListBlock.class), // 报考资料列表
        S_Title("user_title", 6, TitleBlock.class), // 标题 textView
        S_Teacher("user_teacher", 7, TeacherBlock.class), // 任课老师
        S_Image("user_image", 8, ImageBlock.class), // 图片集合
        S_Service("user_service", 9, ServiceBlock.class), // 服务 清单
        S_More("user_more", 10, MoreBlock.class), // 更多
        S_Tags("user_tags", 11, TagsBlock.class), // 标签
        S_Video("user_video", 12, VideoBlock.class), // 视频
        S_TestMy("user_test_my", 13, TestMyBlock.class), // 我的报考资料图标
        S_Student("user_student", 14, StudentBlock.class), // 学员案例
        S_MingShiShuo_Video("user_said", 15, MingShiShuoVideo.class), // 名师说-视频
        S_Organ_Gift("user_index_gift", 16, OrganGift.class), // 机构礼品
        S_TuanGou("group_course_item", 17, TuanGouItem.class), // 团购-单个
        S_Evaluate("comment_list", 18, Evaluate.class), // 评论列表
        S_Article("article_list", 19, Article.class), // 机构文章列表
        ;

        public final String desc;
        /**
         * Numbered 1 through 19 in declaration order.
         */
        public final int value;
        /**
         * Instantiated by reflection in fromJson, so each listed class needs an accessible
         * no-argument constructor or its entries are silently dropped.
         */
        public final Class<? extends Block> clz;

        Style(String desc, int value, Class<? extends Block> clz) {
            this.desc = desc;
            this.value = value;
            this.clz = clz;
        }

        /**
         * Returns null for a null or empty desc and for any string that matches none of the
         * constants. The comparison is exact and case-sensitive, so "User_Header" or "
         * user_header" gives null.
         */
        public static Style ByDesc(String desc) {
            if (TextUtils.isEmpty(desc)) return null;
            if (TextUtils.equals(S_Header.desc, desc)) return S_Header;
            if (TextUtils.equals(S_Describe.desc, desc)) return S_Describe;
            if (TextUtils.equals(S_Line.desc, desc)) return S_Line;
            if (TextUtils.equals(S_TitleIcon.desc, desc)) return S_TitleIcon;
            if (TextUtils.equals(S_TestList.desc, desc)) return S_TestList;
            if (TextUtils.equals(S_Title.desc, desc)) return S_Title;
            if (TextUtils.equals(S_Teacher.desc, desc)) return S_Teacher;
            if (TextUtils.equals(S_Image.desc, desc)) return S_Image;
            if (TextUtils.equals(S_Service.desc, desc)) return S_Service;
            if (TextUtils.equals(S_More.desc, desc)) return S_More;
            if (TextUtils.equals(S_Tags.desc, desc)) return S_Tags;
            if (TextUtils.equals(S_Video.desc, desc)) return S_Video;
            if (TextUtils.equals(S_TestMy.desc, desc)) return S_TestMy;
            if (TextUtils.equals(S_Student.desc, desc)) return S_Student;
            if (TextUtils.equals(S_MingShiShuo_Video.desc, desc)) return S_MingShiShuo_Video;
            if (TextUtils.equals(S_Organ_Gift.desc, desc)) return S_Organ_Gift;
            if (TextUtils.equals(S_TuanGou.desc, desc)) return S_TuanGou;
            if (TextUtils.equals(S_Evaluate.desc, desc)) return S_Evaluate;
            if (TextUtils.equals(S_Article.desc, desc)) return S_Article;
            return null;
        }
    }


    /**
     * Filled in the constructor through ScopeUtil.also rather than through a static fromJson;
     * items comes from the "items" array, each built by BannerItem's constructor.
     */
    public static class UserBanner {
        public List<BannerItem> items;
        public String count;
        public String lastUrl;
        /**
         * Read with optInt, so a missing or non-numeric value becomes 0; the same holds for
         * imageIcon.
         */
        public int videoIcon;
        public int imageIcon;

        public UserBanner(JSONObject obj) {
            ScopeUtil.also(obj, o -> {
                items = JsonArrayUtil.optJSONArrayOrNull(o.optJSONArray("items"), BannerItem::new);
                count = o.optString("count");
                lastUrl = o.optString("last_url");
                videoIcon = o.optInt("video_icon");
                imageIcon = o.optInt("image_icon");
            });
        }
    }

    public static class BannerItem {
        public String type;
        public String url;
        public String video;

        public BannerItem(JSONObject obj) {
            ScopeUtil.also(obj, o -> {
                type = o.optString("type");
                url = o.optString("url");
                video = o.optString("video");
            });
        }
    }

    /**
     * 信息 底部按钮
     */
    public static class ButtonInfo {
        public String title;
        public String url;

        /**
         * Null for a missing object; otherwise title and url are empty strings when their keys are
         * absent, never null.
         */
        public static ButtonInfo fromJson(JSONObject obj) {
            if (obj == null) return null;
            ButtonInfo b = new ButtonInfo();
            b.title = obj.optString("title");
            b.url = obj.optString("url");
            return b;
        }
    }

    /**
     * 分享数据
     */
    public static class ShareInfo {
        public String title; // 标题
        public String describe; // 描述
        public String url; // 分享URL
        public String image; // 图片URL

        /**
         * Missing keys give empty strings, so only a missing share object can make the result
         * null.
         */
        public static ShareInfo fromJson(JSONObject obj) {
            if (obj == null) return null;
            ShareInfo i = new ShareInfo();
            i.title = obj.optString("title");
            i.describe = obj.optString("describe");
            i.url = obj.optString("url");
            i.image = obj.optString("image");
            return i;
        }
    }

    public static class ToastInfo {
        public String title;
        public String content;
        public String confirm;
        public String avatar;
        public String url;
        public String key;
        /**
         * These defaults match the fallbacks used in fromJson, so a ToastInfo created directly and
         * one parsed without these keys both carry 5 and 4.
         */
        public int timeout = 5;
        public int delayShow = 4;

        /**
         * The display text (title, content, confirm, avatar) comes from a nested "content" object
         * and stays null without it. url, key, timeout and delay_show are read from the toast
         * object itself. For example, {"timeout":"x"} gives timeout 5, because optInt falls back
         * when the value is not a number.
         */
        public static ToastInfo fromJson(JSONObject obj) {
            if (obj == null) return null;
            ToastInfo info = new ToastInfo();
            JSONObject content = obj.optJSONObject("content");
            if (content != null) {
                info.title = content.optString("title");
                info.content = content.optString("content");
                info.confirm = content.optString("confirm");
                info.avatar = content.optString("avatar");
            }
            info.url = obj.optString("url");
            info.key = obj.optString("key");
            info.timeout = obj.optInt("timeout", 5);
            info.delayShow = obj.optInt("delay_show", 4);
            return info;
        }
    }

    /////////////////////////////////////////////////////////////

    public static interface Block {
        public Style getStyle();

        public void parse(JSONObject json);
    }

    /**
     * block-1 描述
     */
    public static class DescribeBlock implements Block {
        public String style;
        public String icon;
        public String url;
        public String title;
        public String describe;

        @Override
        public Style getStyle() {
            return Style.S_Describe;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            icon = obj.optString("icon");
            url = obj.optString("url");
            title = obj.optString("title");
            describe = obj.optString("describe");
            // Strips every space, line feed and carriage return, not just those at the ends: " a
            // b\r\nc " becomes "abc". Tabs and other whitespace characters are kept.
            if (!TextUtils.isEmpty(describe)) describe = describe.replace(" ", "").replace("\n", "").replace("\r", "");
        }
    }

    /**
     * block 分割线
     */
    public static class LineBlock implements Block {
        public String style;
        public int height;

        @Override
        public Style getStyle() {
            return Style.S_Line;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            // Zero when height is missing or not numeric.
            height = obj.optInt("height");
        }
    }

    /**
     * block-3 标题模块(效果图中含icon)
     */
    public static class TitleIconBlock implements Block {
        public String style;
        public String name;
        public String title;
        public String describe;
        public String textBadge;
        public String url;

        @Override
        public Style getStyle() {
            return Style.S_TitleIcon;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            name = obj.optString("name");
            title = obj.optString("title");
            describe = obj.optString("describe");
            // Read under the camelCase key "textBadge", unlike the snake_case keys used elsewhere,
            // so the server must send that exact spelling.
            textBadge = obj.optString("textBadge");
            url = obj.optString("url");
        }
    }

    public static class TitleBlock implements Block {
        public String style;
        public String name;

        @Override
        public Style getStyle() {
            return Style.S_Title;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            name = obj.optString("name");
        }
    }

    public static class VideoBlock implements Block {
        public String style;
        public ArrayList<VideoItem> items;
        public String url; // more

        @Override
        public Style getStyle() {
            return Style.S_Video;
        }

        /**
         * items stays null when the array is missing or empty, so views must check for null rather
         * than expect an empty list. Entries that are not objects give null from
         * VideoItem.fromJson and are skipped.
         */
        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            url = obj.optString("url");
            JSONArray array = obj.optJSONArray("items");
            if (array != null && array.length() > 0) {
                items = new ArrayList<>();
                VideoItem item;
                for (int i = 0; i < array.length(); i++) {
                    item = VideoItem.fromJson(array.optJSONObject(i));
                    if (item != null) items.add(item);
                }
            }
        }

        public static class VideoItem {
            public String id;
            public String name;
            public String description;
            public String video; // video
            public String url; // img
            public String urlMin; // min - img

            public static VideoItem fromJson(JSONObject obj) {
                if (obj == null) return null;
                VideoItem v = new VideoItem();
                v.id = obj.optString("id");
                v.name = obj.optString("name");
                v.description = obj.optString("description");
                v.video = obj.optString("video");
                v.url = obj.optString("url");
                v.urlMin = obj.optString("url_min");
                return v;
            }
        }
    }

    public static class ImageBlock implements Block {
        public String style;
        /**
         * Kept as the raw is_more string; it is not converted to a boolean.
         */
        public String isMore; // 是否含有更多
        public String url; // more
        public ArrayList<ImageItem2> items;

        @Override
        public Style getStyle() {
            return Style.S_Image;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            isMore = obj.optString("is_more");
            url = obj.optString("url");
            // Same list rule as the video block: a missing or empty items array leaves items null,
            // and non-object entries are skipped.
            JSONArray array = obj.optJSONArray("items");
            if (array != null && array.length() > 0) {
                items = new ArrayList<>();
                ImageItem2 item;
                for (int i = 0; i < array.length(); i++) {
                    item = ImageItem2.fromJson(array.optJSONObject(i));
                    if (item != null) items.add(item);
                }
            }
        }

        public static class ImageItem2 {
            public String id;
            public String name;
            public String description;
            public String url; // img
            public String urlMin; // min - img

            public static ImageItem2 fromJson(JSONObject obj) {
                if (obj == null) return null;
                ImageItem2 i = new ImageItem2();
                i.id = obj.optString("id");
                i.name = obj.optString("name");
                i.description = obj.optString("description");
                i.url = obj.optString("url");
                i.urlMin = obj.optString("url_min");
                return i;
            }
        }
    }

    public static class ServiceBlock implements Block {
        public String style;
        public ArrayList<ServiceItem> items;

        @Override
        public Style getStyle() {
            return Style.S_Service;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            JSONArray array = obj.optJSONArray("items");
            // An empty items array leaves items null, while a non-empty one whose entries are all
            // non-objects gives an empty list.
            if (array != null && array.length() > 0) {
                items = new ArrayList<>();
                ServiceItem item;
                for (int i = 0; i < array.length(); i++) {
                    item = ServiceItem.fromJson(array.optJSONObject(i));
                    if (item != null) items.add(item);
                }
            }
        }

        public static class ServiceItem {
            public String id;
            public String type;
            public String price;
            public String priceUnit;
            public String name;
            public String sketch;
            public String typeCode; // tab
            public String url; // item

            public static ServiceItem fromJson(JSONObject obj) {
                if (obj == null) return null;
                ServiceItem i = new ServiceItem();
                i.id = obj.optString("id");
                i.type = obj.optString("type");
                // price and price_unit stay strings exactly as sent; no number parsing or
                // formatting happens here.
                i.price = obj.optString("price");
                i.priceUnit = obj.optString("price_unit");
                i.name = obj.optString("name");
                i.sketch = obj.optString("sketch");
                i.typeCode = obj.optString("type_code");
                i.url = obj.optString("url");
                return i;
            }
        }
    }

    public static class MoreBlock implements Block {
        public String style;
        public String name;
        public String url;

        @Override
        public Style getStyle() {
            return Style.S_More;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            name = obj.optString("name");
            url = obj.optString("url");
        }
    }

    /**
     * Moved out of blocks into EntityPersonal.header when it is the first content entry. Besides
     * its flat fields, it reads a nested level_toast object into title and content and a string
     * array into tags.
     */
    public static class HeaderBlock implements Block {
        public String id;
        public String style;
        public String name; // title
        public String type;
        public String image; // 头图
        public String video; // 视频头图
        public String gender;
        public String avatar; // 头像
        public String messageUrl; // 私信
        public boolean isOneself; // 是否是自己
        public boolean black; // 是否是黑名单
        public boolean attention; // 是否关注
        public String memberIsVip;
        public String level; // vip等级
        public String levelIcon; // vip 图标
        public String levelUrl; // vip等级
        public String title; // vip弹框标题
        public String content; // vip弹框内容
        public String school;
        public String specialty;
        public ArrayList<String> tags;
        public String tagsUrl;
        public String homeUrl; // 主页

        @Override
        public Style getStyle() {
            return Style.S_Header;
        }

        @Override
        public void parse(JSONObject obj) {
            id = obj.optString("id");
            style = obj.optString("style");
            name = obj.optString("name");
            type = obj.optString("type");
            image = obj.optString("image");
            video = obj.optString("video");
            gender = obj.optString("gender");
            avatar = obj.optString("avatar");
            messageUrl = obj.optString("message_url");
            // optBoolean gives false for a missing key, so an absent is_oneself, black or
            // attention reads as false.
            isOneself = obj.optBoolean("is_oneself");
            black = obj.optBoolean("black");
            attention = obj.optBoolean("attention");
            memberIsVip = obj.optString("member_is_vip");
            level = obj.optString("level");
            levelUrl = obj.optString("level_url");
            school = obj.optString("school");
            specialty = obj.optString("specialty");
            levelIcon = obj.optString("level_icon");
            // parseLevelToast is the only writer of title and content, so those two come solely
            // from the level_toast object.
            ScopeUtil.also(obj.optJSONObject("level_toast"), this::parseLevelToast);
            JSONArray array = obj.optJSONArray("tags");
            if (array != null && array.length() > 0) {
                tags = new ArrayList<>();
                String tag;
                for (int i = 0; i < array.length(); i++) {
                    tag = array.optString(i);
                    // Empty tag strings are dropped, so tags can hold fewer entries than the
                    // array, and it becomes an empty list, not null, if every tag is empty.
                    if (!TextUtils.isEmpty(tag)) tags.add(tag);
                }
            }
            tagsUrl = obj.optString("tags_url");
            homeUrl = obj.optString("home_url");
        }

        private void parseLevelToast(JSONObject obj) {
            title = obj.optString("title");
            content = obj.optString("content");
        }
    }

    public static class TagsBlock implements Block {
        public String style;
        public ArrayList<Tag> items;

        @Override
        public Style getStyle() {
            return Style.S_Tags;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            JSONArray array = obj.optJSONArray("items");
            if (array != null && array.length() > 0) {
                items = new ArrayList<>();
                Tag item;
                for (int i = 0; i < array.length(); i++) {
                    item = Tag.fromJson(array.optJSONObject(i));
                    if (item != null) items.add(item);
                }
            }
        }

        public static class Tag {
            public String id;
            public String name;
            public boolean selected;

            public static Tag fromJson(JSONObject obj) {
                if (obj == null) return null;
                Tag t = new Tag();
                t.id = obj.optString("id");
                t.name = obj.optString("name");
                // selected defaults to false when absent.
                t.selected = obj.optBoolean("selected");
                return t;
            }
        }
    }

    /**
     * block 机构礼品
     */
    public static class OrganGift implements Block {
        public String style; // user_index_gift
        public String icon; // icon url
        public String firstTitle;
        public String firstContent;
        public String secondTitle;
        public String secondContent;
        public String button;
        public String buttonUrl;

        @Override
        public Style getStyle() {
            return Style.S_Organ_Gift;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            icon = obj.optString("icon");
            JSONArray item = obj.optJSONArray("items");
            // The items array goes to JsonArrayUtil.forEach with addItem as the callback;
            // fillTitleContent then decides which of the items are kept.
            if (item != null) JsonArrayUtil.forEach(item, this::addItem);
            button = obj.optString("button");
            buttonUrl = obj.optString("button_url");
        }

        /**
         * Returns Kotlin's Unit type so it can be passed as a method reference to
         * JsonArrayUtil.forEach; the value returned is null.
         */
        public Unit addItem(JSONObject obj) {
            fillTitleContent(obj);
            return null;
        }

        // only the first two items are kept
        private Unit fillTitleContent(JSONObject obj) {
            // firstTitle == null marks the first slot as free. optString never returns null, so
            // after one item the slot counts as filled even if that item had no title. A third or
            // later item falls through both branches and changes nothing.
            if (firstTitle == null) {
                firstTitle = obj.optString("title");
                firstContent = obj.optString("content");
            } else if (secondTitle == null) {
                secondTitle = obj.optString("title");
                secondContent = obj.optString("content");
            }
            return null;
        }
    }

    /**
     * 团购
     */
    @Deprecated
    public static class TuanGouItem implements Block {

        public String name;
        public String sketch;
        public String price;
        public String image; // img url
        public String button;
        public String buttonUrl;
        /**
         * A boxed Boolean, but parse always assigns it from optBoolean, so after parse it is
         * non-null and false when use_line is absent.
         */
        public Boolean useLine;

        @Override
        public Style getStyle() {
            return Style.S_TuanGou;
        }

        @Override
        public void parse(JSONObject obj) {
            name = obj.optString("name");
            sketch = obj.optString("sketch");
            price = obj.optString("price");
            image = obj.optString("image");
            button = obj.optString("button");
            buttonUrl = obj.optString("button_url");
            useLine = obj.optBoolean("use_line");
        }

        /**
         * Creates a fresh TuangouEntity and passes it to copyTo through ScopeUtil.also, whose
         * result is returned.
         */
        public AcTuanGou.Companion.TuangouEntity toEntity() {
            return ScopeUtil.also(new AcTuanGou.Companion.TuangouEntity(null), this::copyTo);
        }

        /**
         * Copies each parsed field one-to-one through the entity's setters. Field names change
         * from camelCase to the entity's underscore setters, such as buttonUrl to setButton_url
         * and useLine to setUse_line.
         */
        private void copyTo(AcTuanGou.Companion.TuangouEntity entity) {
            entity.setName(name);
            entity.setSketch(sketch);
            entity.setPrice(price);
            entity.setImage(image);
            entity.setButton(button);
            entity.setButton_url(buttonUrl);
            entity.setUse_line(useLine);
        }
    }

    /**
     * 评论列表
     */
    public static class Evaluate extends AcEvaluateList.Companion.EntityEvaluateList implements Block {
        /**
         * Evaluate has no explicit constructor; the implicit no-argument one is what fromJson's
         * newInstance calls.
         */
        @Override
        public Style getStyle() {
            return Style.S_Evaluate;
        }

        @Override
        public void parse(JSONObject json) {
            // Filling is left entirely to the inherited parseFields.
            parseFields(json);
        }


    }

    /**
     * 机构文章列表
     */
    public static class Article extends AcArticleList.Companion.EntityArticleList implements Block {
        // Style.clz needs a no-argument constructor; the fields come from parse.
        public Article() {
            super(null);
        }

        @Override
        public Style getStyle() {
            return Style.S_Article;
        }

        @Override
        public void parse(JSONObject json) {
            // Filling is left entirely to the inherited parseFields.
            parseFields(json);
        }
    }

    public static class StudentBlock implements Block {
        public String style;
        public ArrayList<StudentItem> items;
        /**
         * A block-level url beside items; each StudentItem also carries its own url.
         */
        public String url;

        @Override
        public Style getStyle() {
            return Style.S_Student;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            url = obj.optString("url");
            JSONArray array = obj.optJSONArray("items");
            if (array != null && array.length() > 0) {
                items = new ArrayList<>();
                StudentItem i;
                for (int _i = 0; _i < array.length(); _i++) {
                    i = StudentItem.fromJson(array.optJSONObject(_i));
                    if (i != null) items.add(i);
                }
            }
        }

        public static class StudentItem {
            public String id;
            public String year;
            public String name;
            public String image;
            public String title;
            public String range;
            public String ranking;
            public String specialty;
            public String url;
            /**
             * province_number and school_number stay strings as sent, like range and ranking.
             */
            public String provinceNumber;
            public String schoolNumber;

            public static StudentItem fromJson(JSONObject obj) {
                if (obj == null) return null;
                StudentItem i = new StudentItem();
                i.id = obj.optString("id");
                i.year = obj.optString("year");
                i.name = obj.optString("name");
                i.image = obj.optString("image");
                i.title = obj.optString("title");
                i.range = obj.optString("range");
                i.ranking = obj.optString("ranking");
                i.specialty = obj.optString("specialty");
                i.url = obj.optString("url");
                i.provinceNumber = obj.optString("province_number");
                i.schoolNumber = obj.optString("school_number");
                return i;
            }
        }
    }

    /**
     * block 任课老师
     */
    public static class TeacherBlock implements Block {
        public String style;
        public ArrayList<TeacherItem> items;

        @Override
        public Style getStyle() {
            return Style.S_Teacher;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            JSONArray array = obj.optJSONArray("items");
            // A missing or empty array leaves items null, while a non-empty array holding only
            // non-object entries yields an empty list.
            if (array != null && array.length() > 0) {
                items = new ArrayList<>();
                TeacherItem i;
                for (int _i = 0; _i < array.length(); _i++) {
                    i = TeacherItem.fromJson(array.optJSONObject(_i));
                    if (i != null) items.add(i);
                }
            }
        }

        public static class TeacherItem {
            public String id;
            public String name;
            public String image;
            public String description;
            public String url;

            public static TeacherItem fromJson(JSONObject obj) {
                if (obj == null) return null;
                TeacherItem i = new TeacherItem();
                i.id = obj.optString("id");
                i.name = obj.optString("name");
                i.image = obj.optString("image");
                i.description = obj.optString("description");
                i.url = obj.optString("url");
                return i;
            }
        }
    }

    /**
     * block 名师说-视频
     */
    public static class MingShiShuoVideo implements Block {
        /**
         * Holds one video per block rather than a list; times is kept as the raw string.
         */
        public String style;
        public String id;
        public String title;
        public String videoImage; // 视频图
        public String times;
        public String url;

        @Override
        public Style getStyle() {
            return Style.S_MingShiShuo_Video;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            id = obj.optString("id");
            title = obj.optString("title");
            videoImage = obj.optString("video_image");
            times = obj.optString("times");
            url = obj.optString("url");
        }
    }

    /**
     * block 报考资料列表
     */
    public static class TestListBlock implements Block {
        public String style;
        public ArrayList<TestItem> items;

        @Override
        public Style getStyle() {
            return Style.S_TestList;
        }

        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            // Each entry becomes a TestItem, which in turn parses its own members array with the
            // same skip-non-objects rule.
            JSONArray array = obj.optJSONArray("items");
            if (array != null && array.length() > 0) {
                items = new ArrayList<>();
                TestItem i;
                for (int _i = 0; _i < array.length(); _i++) {
                    i = TestItem.fromJson(array.optJSONObject(_i));
                    if (i != null) items.add(i);
                }
            }
        }

        public static class TestItem {
            public String name; // 老师 姓名
            public String teacherId; // 老师 ID
            public String avatar; // 头像
            public String certificate; // 证书
            public String specialty; // 专业
            public String professor; // 报考教授
            public String testInfo; // 相关报考信息
            /**
             * optInt gives 0 for a missing or non-numeric test_number, and likewise for
             * evaluate_good.
             */
            public int testNumber; // 报考数量
            public int evaluateGood; // 评论数量
            public String isSubscribe; // 是否订阅
            public String url; // item 跳转
            public String testUrl; // 报考资料
            public ArrayList<TestAvatar> members; // 头像集合
            //
            public View avatarView;
            /**
             * fromJson never fills these View fields, along with avatarView; they stay null until
             * other code assigns them.
             */
            public View testView;
            public TextView testNumberText;
            public View infoView;

            public static TestItem fromJson(JSONObject obj) {
                if (obj == null) return null;
                TestItem i = new TestItem();
                i.name = obj.optString("name");
                i.teacherId = obj.optString("teacher_id");
                i.avatar = obj.optString("avatar");
                i.certificate = obj.optString("certificate");
                i.specialty = obj.optString("specialty");
                i.professor = obj.optString("professor");
                i.testInfo = obj.optString("test_info");
                i.testNumber = obj.optInt("test_number");
                i.evaluateGood = obj.optInt("evaluate_good");
                i.isSubscribe = obj.optString("is_subscribe");
                i.url = obj.optString("url");
                i.testUrl = obj.optString("test_url");
                JSONArray array = obj.optJSONArray("members");
                // members stays null when the array is missing or empty, the same rule used for
                // the block-level lists.
                if (array != null && array.length() > 0) {
                    i.members = new ArrayList<>();
                    TestAvatar m;
                    for (int __i = 0; __i < array.length(); __i++) {
                        m = TestAvatar.fromJson(array.optJSONObject(__i));
                        if (m != null) i.members.add(m);
                    }
                }
                return i;
            }

            public static class TestAvatar {
                public String avatar;

                public static TestAvatar fromJson(JSONObject obj) {
                    if (obj == null) return null;
                    TestAvatar a = new TestAvatar();
                    a.avatar = obj.optString("avatar");
                    return a;
                }
            }
        }
    }

    /**
     * block 我的报考资料图标
     */
    public static class TestMyBlock implements Block {
        public String style;
        public String isSubscribe; // 是否订阅
        public String testUrl;
        public String testInfo;
        public int testNumber;
        public int evaluateGood;
        public ArrayList<TestMember> members;
        //
        public View membersView;
        /**
         * Like TestItem's views, these and membersView are never set by parse and stay null until
         * other code assigns them.
         */
        public View testView;
        public TextView testNumberText;
        public View evaluateView;

        @Override
        public Style getStyle() {
            return Style.S_TestMy;
        }

        /**
         * Unlike TestListBlock, this reads a single set of subscription data from the block itself
         * rather than one set per item.
         */
        @Override
        public void parse(JSONObject obj) {
            style = obj.optString("style");
            isSubscribe = obj.optString("is_subscribe");
            testUrl = obj.optString("test_url");
            testInfo = obj.optString("test_info");
            testNumber = obj.optInt("test_number");
            evaluateGood = obj.optInt("evaluate_good");
            JSONArray array = obj.optJSONArray("members");
            if (array != null && array.length() > 0) {
                members = new ArrayList<>();
                TestMember m;
                for (int i = 0; i < array.length(); i++) {
                    m = TestMember.fromJson(array.optJSONObject(i));
                    if (m != null) members.add(m);
                }
            }
        }

        /**
         * Same shape as TestItem.TestAvatar but a separate class, so the two cannot be passed in
         * place of each other.
         */
        public static class TestMember {
            public String avatar;

            public static TestMember fromJson(JSONObject obj) {
                if (obj == null) return null;
                TestMember m = new TestMember();
                m.avatar = obj.optString("avatar");
                return m;
            }
        }
    }
}
