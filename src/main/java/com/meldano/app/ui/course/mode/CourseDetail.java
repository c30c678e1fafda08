/*
 * Turns a course-detail JSON object into a CourseDetail with raw status strings, optional member
 * and share blocks, an ordered list of page sections and a list of footer buttons. fromJson drives
 * the whole parse. It reads the top-level fields, then walks "items", creating the BaseStyle
 * subclass that matches each known "style" value, calling its parse on that item and appending it
 * to styleList. After that walk it flags the last comment row, collects the "course_button" footer
 * entries and, as its last step, fills an empty title from the share block. Every style subclass
 * except CourseButtonStyle sets styleIndex in its constructor, and those that override parse call
 * super.parse before reading their own keys.
 */
package com.meldano.app.ui.course.mode;

import android.graphics.Color;
import android.text.TextUtils;

import com.meldano.app.bean.BaseStyle;
import com.meldano.app.bean.course.CourseShareFreeBean;
import com.meldano.app.ui.course.holder.BaseStyleHolder;
import com.meldano.widget.evvelio.ItemData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one parsed course page. Object and list fields stay null when their JSON block is absent
 * or empty, while string fields read with optString become empty strings instead.
 */
public class CourseDetail {

    public String courseId;
    /**
     * Holds the raw text of "is_buy". A number or boolean in the JSON arrives in its string form,
     * and a missing key arrives as an empty string; the other status strings below behave the same
     * way.
     */
    public String buyStatus;
    /**
     * False when "is_render" is missing.
     */
    public boolean renderable;
    public String trialStatus;
    public String memberFreeStatus;
    public String courseFreeStatus;
    public String imUrl;
    public String playUrl;
    /**
     * Comes from the name of the last header item parsed. If that is empty or there is no header,
     * it comes from the share title, so it can end up null or empty when neither source supplies
     * text.
     */
    public String title;
    /**
     * Read from the top-level "member" object; it is separate from CourseHeaderStyle.memberInfo,
     * which is read from "members" inside the header item.
     */
    public MemberInfo memberInfo;
    public ShareInfo shareInfo;
    /**
     * Sections in JSON order with unknown styles dropped. It is null when "items" is missing or
     * empty, but an empty list when every item has an unrecognised style.
     */
    public ArrayList<BaseStyle> styleList;
    /**
     * Null when "footer" is missing or empty, and an empty list when no entry is a
     * "course_button".
     */
    public ArrayList<CourseButtonStyle> footerList;
    public CourseShareFreeBean shareFreeInfo;

    public static class ShareInfo {
        public String title;
        public String description;
        public String url;
        public String imageUrl;
    }

    public static class MemberInfo {
        public String title;
        public String url;
        public String displayFlag;
    }

    /**
     * Throws JSONException when an "items" or "footer" entry is not an object or lacks a "style"
     * key, and lets any exception from a style's parse through. One malformed entry therefore
     * aborts the whole result instead of being skipped, while entries with an unrecognised style
     * are skipped quietly.
     */
    public static CourseDetail fromJson(JSONObject jsonData) throws JSONException {
        CourseDetail info = new CourseDetail();
        info.courseId = jsonData.optString("id");
        info.buyStatus = jsonData.optString("is_buy");
        info.renderable = jsonData.optBoolean("is_render", false);
        info.trialStatus = jsonData.optString("is_trial");
        info.memberFreeStatus = jsonData.optString("is_member_free");
        info.courseFreeStatus = jsonData.optString("course_free");
        info.imUrl = jsonData.optString("im_url");
        info.playUrl = jsonData.optString("play_url");

        // optJSONObject returns null for a missing key or a non-object value, so memberInfo is
        // only built from a real object; the share block below follows the same rule.
        JSONObject jsonMember = jsonData.optJSONObject("member");
        if (jsonMember != null) {
            info.memberInfo = new MemberInfo();
            info.memberInfo.title = jsonMember.optString("title");
            info.memberInfo.url = jsonMember.optString("url");
            info.memberInfo.displayFlag = jsonMember.optString("is_display");
        }

        JSONObject jsonShare = jsonData.optJSONObject("share");
        if (jsonShare != null) {
            info.shareInfo = new ShareInfo();
            info.shareInfo.title = jsonShare.optString("title");
            info.shareInfo.description = jsonShare.optString("describe");
            info.shareInfo.url = jsonShare.optString("url");
            info.shareInfo.imageUrl = jsonShare.optString("image");
        }

        // Hands the "share_free" object, null when absent or not an object, and the
        // CourseShareFreeBean constructor to ItemData.optJSONObjectOrNull, which produces the
        // stored value.
        info.shareFreeInfo = ItemData.optJSONObjectOrNull(jsonData.optJSONObject("share_free"), CourseShareFreeBean::new);

        JSONArray itemArray = jsonData.optJSONArray("items");
        if (itemArray != null && itemArray.length() > 0) {
            info.styleList = new ArrayList<>();
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject item = itemArray.getJSONObject(i);
                String style = item.getString("style");
                // Several JSON names map to one class: "header" and "coursed_header" both give a
                // CourseHeaderStyle, and "course_content" and "content" both give a ContentStyle.
                switch (style) {
                    case "header":
                    case "coursed_header": {
                        CourseHeaderStyle itm = new CourseHeaderStyle();
                        itm.parse(item);
                        info.styleList.add(itm);
                        // Overwrites title on every header, so with two headers the second one's
                        // name wins. The share-title fallback at the end runs only when this
                        // leaves title empty.
                        info.title = itm.name;
                        break;
                    }
                    case "comment_title": {
                        CommentTitleStyle itm = new CommentTitleStyle();
                        itm.parse(item);
                        info.styleList.add(itm);
                        break;
                    }
                    case "comment_list": {
                        CommentStyle itm = new CommentStyle();
                        itm.parse(item);
                        info.styleList.add(itm);
                        break;
                    }
                    case "comment_footer": {
                        CommentFooterStyle itm = new CommentFooterStyle();
                        itm.parse(item);
                        info.styleList.add(itm);
                        break;
                    }
                    case "course_title": {
                        CourseTitleStyle itm = new CourseTitleStyle();
                        itm.parse(item);
                        info.styleList.add(itm);
                        break;
                    }
                    case "course_content":
                    case "content": {
                        ContentStyle itm = new ContentStyle();
                        itm.parse(item);
                        info.styleList.add(itm);
                        break;
                    }
                    case "div": {
                        DividerStyle itm = new DividerStyle();
                        itm.parse(item);
                        info.styleList.add(itm);
                        break;
                    }
                    case "course_image": {
                        ImageStyle itm = new ImageStyle();
                        itm.parse(item);
                        info.styleList.add(itm);
                        break;
                    }
                }
            }

            //标记最后一条评论
            for (int i = info.styleList.size() - 1; i >= 0; i--) {
                BaseStyle itm = info.styleList.get(i);
                // Scanning from the end and breaking on the first match flags exactly one row, the
                // comment nearest the bottom. For items [header, comment_list, comment_list, div],
                // only index 2 is flagged, and with no comments nothing is. The instanceof test
                // makes the cast valid.
                if (itm.styleIndex == BaseStyleHolder.TYPE_COMMENT_LIST && itm instanceof CommentStyle) {
                    ((CommentStyle) itm).highlighted = true;
                    break;
                }
            }
        }

        JSONArray footItems = jsonData.optJSONArray("footer");
        if (footItems != null && footItems.length() > 0) {
            info.footerList = new ArrayList<>();
            for (int i = 0; i < footItems.length(); i++) {
                JSONObject item = footItems.getJSONObject(i);
                // getString throws when "style" is missing, so a footer entry without one fails
                // the parse. Entries with any other style are left out.
                if (TextUtils.equals(item.getString("style"), "course_button")) {
                    CourseButtonStyle button = new CourseButtonStyle();
                    button.parse(item);
                    info.footerList.add(button);
                }
            }
        }

        // isEmpty treats both null and "" as empty, which covers a missing header and a header
        // with a blank name.
        if (TextUtils.isEmpty(info.title) && info.shareInfo != null) {
            info.title = info.shareInfo.title;
        }
        return info;
    }

    //课程头部
    public static class CourseHeaderStyle extends BaseStyle {
        /**
         * Price, buyer count and the other header texts stay raw strings, empty when their key is
         * missing.
         */
        public String price;
        public String priceTitle;
        public String priceTag;
        public String buyNumber;
        public String buyTitle;
        public String recommend;
        public String operation;
        /**
         * images, services and coupons stay null unless their array holds at least one entry.
         */
        public ArrayList<ImageInfo> images;
        public ArrayList<ServiceInfo> services;
        public ArrayList<CouponInfo> coupons;
        /**
         * Read from the "members" key of the header item, not the top-level "member".
         */
        public MemberInfo memberInfo;
        public UserInfo2 userInfo;
        public RebroadcastInfo rebroadcastInfo;

        public CourseHeaderStyle() {
            styleIndex = BaseStyleHolder.TYPE_HEAD;
        }

        /**
         * Every key read here is optional. Strings default to empty, nested objects stay null, and
         * only a non-object entry inside one of the three arrays makes getJSONObject throw.
         */
        @Override
        public void parse(JSONObject jsonData) throws JSONException {
            super.parse(jsonData);

            price = jsonData.optString("price");
            priceTitle = jsonData.optString("price_title");
            priceTag = jsonData.optString("price_tag");
            buyNumber = jsonData.optString("buy_number");
            buyTitle = jsonData.optString("buy_title");
            recommend = jsonData.optString("recommend");
            operation = jsonData.optString("operation");

            JSONArray arrImages = jsonData.optJSONArray("images");
            if (arrImages != null && arrImages.length() > 0) {
                images = new ArrayList<>();
                for (int i = 0; i < arrImages.length(); i++) {
                    JSONObject jsonImage = arrImages.getJSONObject(i);
                    ImageInfo objImage = new ImageInfo();
                    objImage.id = jsonImage.optString("id");
                    objImage.type = jsonImage.optString("type");
                    objImage.name = jsonImage.optString("name");
                    // Width and height are kept as text here, unlike ImageStyle, which reads them
                    // as ints.
                    objImage.width = jsonImage.optString("width");
                    objImage.height = jsonImage.optString("height");
                    objImage.video = jsonImage.optString("video");
                    objImage.url = jsonImage.optString("url");
                    images.add(objImage);
                }
            }

            JSONArray arrService = jsonData.optJSONArray("service");
            if (arrService != null && arrService.length() > 0) {
                services = new ArrayList<>();
                for (int i = 0; i < arrService.length(); i++) {
                    JSONObject jsonService = arrService.getJSONObject(i);
                    ServiceInfo objService = new ServiceInfo();
                    objService.name = jsonService.optString("name");
                    objService.content = jsonService.optString("content");
                    services.add(objService);
                }
            }

            JSONArray arrCoupon = jsonData.optJSONArray("coupons");
            if (arrCoupon != null && arrCoupon.length() > 0) {
                coupons = new ArrayList<>();
                for (int i = 0; i < arrCoupon.length(); i++) {
                    JSONObject jsonCoupon = arrCoupon.getJSONObject(i);
                    CouponInfo objCoupon = new CouponInfo();
                    objCoupon.id = jsonCoupon.optString("id");
                    objCoupon.price = jsonCoupon.optString("price");
                    objCoupon.name = jsonCoupon.optString("name");
                    objCoupon.description = jsonCoupon.optString("description");
                    objCoupon.priceTitle = jsonCoupon.optString("price_title");
                    objCoupon.time = jsonCoupon.optString("time");
                    objCoupon.isGet = jsonCoupon.optString("is_get");
                    objCoupon.getTitle = jsonCoupon.optString("get_title");
                    coupons.add(objCoupon);
                }
            }

            JSONObject jsonMember = jsonData.optJSONObject("members");
            if (jsonMember != null) {
                memberInfo = new MemberInfo();
                memberInfo.title = jsonMember.optString("title");
                memberInfo.url = jsonMember.optString("url");
                memberInfo.displayFlag = jsonMember.optString("is_display");
            }

            JSONObject jsonRebroadcast = jsonData.optJSONObject("rebroadcast");
            if (jsonRebroadcast != null) {
                rebroadcastInfo = new RebroadcastInfo();
                rebroadcastInfo.title = jsonRebroadcast.optString("title");
                rebroadcastInfo.button = jsonRebroadcast.optString("button");
                rebroadcastInfo.url = jsonRebroadcast.optString("url");
            }

            JSONObject jsonUser = jsonData.optJSONObject("user");
            if (jsonUser != null) {
                userInfo = new UserInfo2();
                userInfo.id = jsonUser.optString("id");
                userInfo.url = jsonUser.optString("url");
                userInfo.name = jsonUser.optString("name");
                userInfo.avatar = jsonUser.optString("avatar");
                userInfo.description = jsonUser.optString("description");
                // False when "attention" is missing.
                userInfo.attentionFlag = jsonUser.optBoolean("attention");
            }
        }
    }

    //领券
    public static class CouponInfo {
        public String id;
        public String price;
        public String name;
        public String description;
        public String priceTitle;
        public String time;
        public String isGet;
        public String getTitle;
    }

    public static class ServiceInfo {
        public String name;
        public String content;
    }

    public static class UserInfo2 {
        public String id;
        public String url;
        public String name;
        public String avatar;
        public String description;
        public boolean attentionFlag;
        //扩展字段
        public boolean selectedFlag;
        public boolean requesting;
    }

    public static class RebroadcastInfo {
        public String title;
        public String button;
        public String url;
    }

    public static class ImageInfo {
        public String id;
        public String type;
        public String name;
        public String width;
        public String height;
        public String video;
        public String url;
        /**
         * CourseHeaderStyle.parse does not set this field, so it stays null unless a caller
         * assigns it.
         */
        public String thumbnailUrl;
    }

    public static class CourseButtonStyle extends BaseStyle {
        public String url;
        public String textColor;
        public String backgroundColor;
        public String highlightColor;
        public String tagText;
        public boolean hasTag;

        @Override
        public void parse(JSONObject jsonData) throws JSONException {
            super.parse(jsonData);
            url = jsonData.optString("url");
            textColor = jsonData.optString("text_color");
            backgroundColor = jsonData.optString("background_color");
            // The three colours are kept as raw text and are not parsed, unlike DividerStyle's
            // colour.
            highlightColor = jsonData.optString("highlight_color");
            tagText = jsonData.optString("tag_text");
            // False when "tag" is missing; tagText is read either way.
            hasTag = jsonData.optBoolean("tag", false);
        }
    }

    public static class CourseTitleStyle extends BaseStyle {
        /**
         * Has no fields or parse override of its own, so BaseStyle's parse alone reads its item.
         */
        public CourseTitleStyle() {
            styleIndex = BaseStyleHolder.TYPE_COURSE_TITLE;
        }
    }

    public static class ContentStyle extends BaseStyle {
        public String content;

        public ContentStyle() {
            styleIndex = BaseStyleHolder.TYPE_CONTENT;
        }

        @Override
        public void parse(JSONObject jsonData) throws JSONException {
            super.parse(jsonData);
            content = jsonData.optString("content");
        }
    }

    public static class DividerStyle extends BaseStyle {
        public int height;
        public int color;

        public DividerStyle() {
            styleIndex = BaseStyleHolder.TYPE_DIVIDER;
        }

        @Override
        public void parse(JSONObject jsonData) throws JSONException {
            super.parse(jsonData);
            // 0 when "height" is missing.
            height = jsonData.optInt("height");
            String colorText = jsonData.optString("color");
            // Color.parseColor throws on empty or unrecognised text, and any exception falls back
            // to black, so a divider without "color" is drawn black.
            try {
                color = Color.parseColor(colorText);
            } catch (Exception ignored) {
                color = Color.BLACK;
            }
        }
    }

    public static class ImageStyle extends BaseStyle {
        public int width;
        public int height;
        public String url;

        public ImageStyle() {
            styleIndex = BaseStyleHolder.TYPE_IMAGE;
        }

        @Override
        public void parse(JSONObject jsonData) throws JSONException {
            super.parse(jsonData);
            // Both sizes are 0 when missing or not numeric.
            width = jsonData.optInt("width");
            height = jsonData.optInt("height");
            url = jsonData.optString("url");
        }
    }

    public static class CommentTitleStyle extends BaseStyle {
        public CommentTitleStyle() {
            styleIndex = BaseStyleHolder.TYPE_COMMENT_TITLE;
        }
    }

    public static class CommentStyle extends BaseStyle {
        public String id;
        public String memberId;
        public String userId;
        public String serviceId;
        public String serviceName;
        /**
         * Score and both dates stay raw strings, with no numeric or date parsing.
         */
        public String score;
        public String content;
        public String createDate;
        public String avatar;
        public String createDateFormat;

        //扩展字段，用于高亮显示
        public boolean highlighted;

        public CommentStyle() {
            styleIndex = BaseStyleHolder.TYPE_COMMENT_LIST;
        }

        @Override
        public void parse(JSONObject jsonData) throws JSONException {
            super.parse(jsonData);
            id = jsonData.optString("id");
            memberId = jsonData.optString("member_id");
            userId = jsonData.optString("user_id");
            serviceId = jsonData.optString("service_id");
            serviceName = jsonData.optString("service_name");
            score = jsonData.optString("score");
            content = jsonData.optString("content");
            createDate = jsonData.optString("create_date");
            avatar = jsonData.optString("avatar");
            createDateFormat = jsonData.optString("create_date_format");
        }
    }

    public static class CommentFooterStyle extends BaseStyle {
        public String content;
        public String url;

        public CommentFooterStyle() {
            styleIndex = BaseStyleHolder.TYPE_COMMENT_FOOTER;
        }

        @Override
        public void parse(JSONObject jsonData) throws JSONException {
            super.parse(jsonData);
            content = jsonData.optString("content");
            url = jsonData.optString("url");
        }
    }
}
