/*
 * Parses an order reply into the order id, course id, price and an ordered mix of TitleStyle and
 * ItemStyle rows taken from "items" by each entry's "style" key, dropping any other style.
 * CourseOrderManager feeds it the "data" object of a successful reply.
 */
package com.meldano.app.ui.course.mode;

import android.text.TextUtils;

import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.holder.BaseHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * explain 课程订单
 */

public class CourseOrderInfo {

    public String id;
    public String course_id;
    public String price;
    /**
     * Never null: it starts empty and is only appended to, so items [title, item, item] give
     * TitleStyle, ItemStyle, ItemStyle in that order.
     */
    public ArrayList<BaseStyle> items = new ArrayList<>();

    /**
     * Missing keys become empty strings; only a non-object element in "items" throws.
     */
    public static CourseOrderInfo parse(JSONObject root) throws JSONException {
        CourseOrderInfo rst = new CourseOrderInfo();
        rst.id = root.optString("id");
        rst.course_id = root.optString("course_id");
        rst.price = root.optString("price");

        JSONArray ja = root.optJSONArray("items");
        if(ja != null && ja.length() > 0){
            for (int i = 0; i < ja.length(); i++) {
                JSONObject temp = ja.getJSONObject(i);
                String style = temp.optString("style");
                if(TextUtils.equals(style,"item")){
                    ItemStyle tmp = new ItemStyle();
                    tmp.parse(temp);
                    rst.items.add(tmp);
                }else if(TextUtils.equals(style,"title")){
                    TitleStyle tmp = new TitleStyle();
                    tmp.parse(temp);
                    rst.items.add(tmp);
                }
            }
        }

        return rst;
    }

    public static class TitleStyle extends BaseStyle {
        public TitleStyle(){
            styleIndex = BaseHolder.STYLE_TITLE;
        }
    }

    public static class ItemStyle extends BaseStyle{
        public String content;
        /**
         * A client-side flag, true by default and never set from JSON, so display code must change
         * it where needed.
         */
        public boolean uiShowDiv = true;

        public ItemStyle(){
            styleIndex = BaseHolder.STYLE_ITEM;
        }

        @Override
        public void parse(JSONObject root) throws JSONException {
            super.parse(root);
            content = root.optString("content");
        }
    }
}
