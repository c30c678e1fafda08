/*
 * Groups named content lists, an optional member entry and share data reused from
 * SchoolData.Share, on top of BaseData. Member and Info can be built from a JSONObject, reading
 * each key with optString so missing keys become empty strings. A null argument to those
 * constructors throws NullPointerException.
 */
package com.meldano.app.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ReferenceData extends BaseData implements Serializable {

    private static final long serialVersionUID = -7801678958997311053L;
    public List<Items> items;
    public Member member;
    public SchoolData.Share share;

    public static class Member {

        public String title;
        public String url;
        public String is_display;

        public Member(JSONObject json) {
            title = json.optString("title");
            url = json.optString("url");
            is_display = json.optString("is_display");
        }

        /**
         * Leaves all fields null for direct assignment.
         */
        public Member() {
        }
    }

    public static class Items {

        public String name;
        public List<Content> content;
    }

    public static class Content {

        public String name;
        public String icon;
        public String url;
    }

    public static class Info {

        public String id;
        public String name;
        public String logo;
        public String background;

        public Info(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
            logo = json.optString("logo");
            background = json.optString("background");
        }
    }
}
