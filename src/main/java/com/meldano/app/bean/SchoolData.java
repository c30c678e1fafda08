/*
 * Holds school listing data: several filter option lists, a paged block of school entries, and
 * four share-style blocks that all reuse the Share type. Only SchoolContent and Share parse JSON
 * themselves, reading keys with optString so missing ones become empty strings. The other fields
 * are assigned from outside.
 */
package com.meldano.app.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class SchoolData extends BaseData implements Serializable {

    private static final long serialVersionUID = -3595097681368493901L;
    /**
     * Filter option lists; each SchoolItemData carries its own selection flags, so selection state
     * lives in these element objects.
     */
    public List<SchoolItemData> category;
    public List<SchoolItemData> direction;
    public List<SchoolItemData> score;
    public List<SchoolItemData> city;
    public List<SchoolItemData> kaodian;
    public List<SchoolItemData> years;
    public List<SchoolItemData> admit_rule;
    public Items items;
    public Share share;
    public Share member;
    public Share alert;
    public Share collect_alert;

    @Override
    public String toString() {
        // The label schools prints the items field, and years, admit_rule and the four Share
        // fields are left out.
        return "SchoolData{" +
                "category=" + category +
                ", direction=" + direction +
                ", score=" + score +
                ", city=" + city +
                ", kaodian=" + kaodian +
                ", schools=" + items +
                '}';
    }

    public static class SchoolItemData {
        public String id;
        public String name;
        /**
         * Selection flags default to false; the top and bottom variants are separate booleans with
         * no logic tying them together here.
         */
        public boolean isSelected;
        public boolean isSelectedTop;
        public boolean isSelectedBottom;
    }

    public static class Items {
        public List<SchoolContent> content;
        public Page page;
        public String footer_describe;
        public String id;
        public String name;
    }

    public static class SchoolContent implements Serializable {

        private static final long serialVersionUID = 2767954101725500482L;
        public String id;
        public String name;
        public String title;
        public String browse_number;
        public String url;
        public String icon;
        public String description;
        public String collection_id;
        public String score;
        public String logo;
        public String is_score;
        public String subscript;
        public String specialty_title;
        public String specialty_url;
        public String specialty_button;
        public String is_subscript;
        public String specialty_color;
        public String count_number;

        /**
         * Reads eleven keys, while score, logo, is_score, subscript, specialty_button,
         * is_subscript and count_number are not read and stay null. A null json throws
         * NullPointerException.
         */
        public SchoolContent(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
            title = json.optString("title");
            browse_number = json.optString("browse_number");
            url = json.optString("url");
            icon = json.optString("icon");
            description = json.optString("description");
            collection_id = json.optString("collection_id");
            specialty_title = json.optString("specialty_title");
            specialty_url = json.optString("specialty_url");
            specialty_color = json.optString("specialty_color");
        }
    }

    public static class Share implements Serializable {

        private static final long serialVersionUID = 2155259918112035303L;
        public String title;
        public String describe;
        public String url;
        public String image;
        public String is_display;
        public String path;
        public String wx_image;
        public String wx_app_id;

        /**
         * The same shape serves share, member, alert and collect_alert in this class and share in
         * ReferenceData, so a key read here appears in all of them.
         */
        public Share(JSONObject json) {
            title = json.optString("title");
            describe = json.optString("describe");
            url = json.optString("url");
            image = json.optString("image");
            is_display = json.optString("is_display");
            path = json.optString("path");
            wx_image = json.optString("wx_image");
            wx_app_id = json.optString("wx_app_id");
        }
    }
}
