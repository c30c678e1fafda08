/*
 * Holds recommended-follow data as groups, each with a title, a key and a list of items, extending
 * BaseData and serializable as a whole. No parsing happens here; the public fields are assigned
 * from outside, and the lists stay null until then.
 */
package com.meldano.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐关注
 */
public class RecommendsData extends BaseData implements Serializable {

    /**
     * The fixed serialization version ids here and in the nested classes must stay unchanged for
     * stored instances to keep deserializing.
     */
    private static final long serialVersionUID = -2193338327806559077L;
    public List<RecMember> recommends;

    @Override
    public String toString() {
        return "RecommendsData{" + "recommends=" + recommends + '}';
    }

    public static class RecMember implements Serializable {

        private static final long serialVersionUID = -4451106725728497235L;
        public String title;
        public String key;
        public List<Item> items;

        @Override
        public String toString() {
            return "RecMember{" + "title='" + title + '\'' + ", key='" + key + '\'' + ", items=" + items + '}';
        }
    }

    public static class Item implements Serializable {

        private static final long serialVersionUID = 3627358565233837982L;
        public String id;
        public String name;
        public String avatar;
        public String type;
        public String gender;
        public String subtitle;
        public String url;
        public String icon;
        public String description;
        public String collection_id;
        public String subject_number;
        /**
         * Defaults to true, so a newly created item counts as selected until the flag is cleared.
         */
        public boolean isSelect = true;

        @Override
        public String toString() {
            return "Item{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", avatar='" + avatar + '\'' + ", type='"
                    + type + '\'' + ", gender='" + gender + '\'' + ", subtitle='" + subtitle + '\'' + ", url='" + url
                    + '\'' + ", icon='" + icon + '\'' + ", description='" + description + '\'' + ", collection_id='"
                    + collection_id + '\'' + ", subject_number='" + subject_number + '\'' + ", isSelect=" + isSelect
                    + '}';
        }
    }
}
