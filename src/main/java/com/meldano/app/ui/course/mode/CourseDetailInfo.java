/*
 * Turns a course-detail JSON object into a few top-level strings plus an ordered list of BaseStyle
 * rows, each picked by the entry's "style" key and tagged with a BaseHolder style index in its
 * constructor. parse reads the plain fields, then walks "items" in array order, letting each row
 * class read its own keys after BaseStyle's parse has run. A final backward pass flags the last
 * CommentListStyle row in datas, if there is one.
 */
package com.meldano.app.ui.course.mode;

import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.holder.BaseHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */

public class CourseDetailInfo {
    public String id;
    public String is_buy;

    /**
     * Stays null when "items" is missing or empty, so callers must null-check it; otherwise it
     * holds only the rows the switch builds, in server order.
     */
    public ArrayList<BaseStyle> datas;
    public String im_url;
    public String play_url;

    /**
     * Missing top-level keys become empty strings through optString. A non-object element in
     * "items" or an entry without "style" throws JSONException, which abandons the whole result
     * rather than skipping one row.
     */
    public static CourseDetailInfo parse(JSONObject root) throws JSONException {
        CourseDetailInfo rst = new CourseDetailInfo();

        rst.id = root.optString("id");
        rst.is_buy = root.optString("is_buy");
        rst.im_url = root.optString("im_url");
        rst.play_url = root.optString("play_url");

        JSONArray ja = root.optJSONArray("items");
        if(ja != null && ja.length() > 0){
            rst.datas = new ArrayList<>();

            for (int i = 0; i < ja.length(); i++) {
                JSONObject temp = ja.getJSONObject(i);
                // Unlike the optString reads around it, getString throws when "style" is absent,
                // so a single malformed entry fails the whole parse.
                String style = temp.getString("style");
                // A style string matching no case is skipped without error; for example, items
                // [header, banner, content] yield two rows.
                switch (style){
                    case "header":{
                        HeaderStyle tmp = new HeaderStyle();
                        tmp.parse(temp);
                        rst.datas.add(tmp);
                    }break;
                    case "content":{
                        ContentStyle tmp = new ContentStyle();
                        tmp.parse(temp);
                        rst.datas.add(tmp);
                    }break;
                    case "comment_title":
                    case "comment_list":
                    case "comment_footer":{

                    }break;
                }
            }

            // Mark the last comment entry
            for(int i = rst.datas.size() - 1; i >= 0; i--){
                BaseStyle temp = rst.datas.get(i);
                // Checking the runtime type as well as styleIndex keeps the cast from failing on
                // another BaseStyle subclass that reuses the same index.
                if(temp.styleIndex == BaseHolder.STYLE_COMMENT_LIST && temp instanceof CommentListStyle){
                    ((CommentListStyle)temp).ui_isLast = true;
                    break;
                }
            }
        }

        return rst;
    }

    /**
     * Price and count values are kept as the raw strings sent, with no number parsing; images
     * stays null when "images" is missing or empty.
     */
    public static class HeaderStyle extends BaseStyle {
        public String price;
        public String price_title;
        public String buy_number;
        public String buy_title;
        public String recommend;
        public String operation;

        public ArrayList<HeaderImage> images;

        public HeaderStyle(){
            styleIndex = BaseHolder.STYLE_HEAD;
        }

        @Override
        public void parse(JSONObject root) throws JSONException {
            super.parse(root);
            price = root.optString("price");
            price_title = root.optString("price_title");
            buy_number = root.optString("buy_number");
            buy_title = root.optString("buy_title");
            recommend = root.optString("recommend");
            operation = root.optString("operation");

            JSONArray ja = root.optJSONArray("images");
            if(ja != null && ja.length() > 0){
                images = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    // Each image entry must be a JSON object or getJSONObject throws; width and
                    // height are kept as strings, so any size arithmetic is up to the caller.
                    JSONObject temp = ja.getJSONObject(i);
                    HeaderImage tmp = new HeaderImage();
                    tmp.id = temp.optString("id");
                    tmp.type = temp.optString("type");
                    tmp.name = temp.optString("name");
                    tmp.width = temp.optString("width");
                    tmp.height = temp.optString("height");
                    tmp.video = temp.optString("video");
                    tmp.url = temp.optString("url");
                    images.add(tmp);
                }
            }
        }
    }

    public static class HeaderImage{
        public String id;
        public String type;
        public String name;
        public String width;
        public String height;
        public String video;
        public String url;
    }

    /**
     * Also built by CoursePlayHomeworkUploadManager for "content" task rows, so its keys must stay
     * compatible with both responses.
     */
    public static class ContentStyle extends BaseStyle {
        public String content;
        public ContentStyle(){
            styleIndex = BaseHolder.STYLE_CONTENT;
        }

        @Override
        public void parse(JSONObject root) throws JSONException {
            super.parse(root);
            content = root.optString("content");
        }
    }

    public static class CommentTitleStyle extends BaseStyle{
        public CommentTitleStyle(){
            styleIndex = BaseHolder.STYLE_COMMENT_TITLE;
        }
    }

    public static class CommentListStyle extends BaseStyle{
        public String id;
        public String member_id;
        public String user_id;
        public String service_id;
        public String service_name;
        public String score;
        public String content;
        public String create_date;
        public String avatar;
        public String create_date_format;

        /**
         * A client-side flag that is never read from JSON; only the backward scan in
         * CourseDetailInfo.parse sets it, on at most one row.
         */
        public boolean ui_isLast;

        public CommentListStyle(){
            styleIndex = BaseHolder.STYLE_COMMENT_LIST;
        }

        @Override
        public void parse(JSONObject root) throws JSONException {
            super.parse(root);
            id = root.optString("id");
            member_id = root.optString("member_id");
            user_id = root.optString("user_id");
            service_id = root.optString("service_id");
            service_name = root.optString("service_name");
            score = root.optString("score");
            content = root.optString("content");
            create_date = root.optString("create_date");
            avatar = root.optString("avatar");
            create_date_format = root.optString("create_date_format");
        }
    }

    /**
     * Reads only "content" and "url" on top of the BaseStyle fields, defaulting both to empty
     * strings when they are absent.
     */
    public static class CommentFooterStyle extends BaseStyle{
        public String content;
        public String url;

        public CommentFooterStyle(){
            styleIndex = BaseHolder.STYLE_COMMENT_FOOTER;
        }

        @Override
        public void parse(JSONObject root) throws JSONException {
            super.parse(root);

            content = root.optString("content");
            url = root.optString("url");
        }
    }
}
