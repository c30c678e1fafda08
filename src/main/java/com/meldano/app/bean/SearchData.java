/*
 * Holds one page of search results, suggested words and paging info on top of BaseData; fields are
 * assigned from outside.
 */
package com.meldano.app.bean;

import java.io.Serializable;
import java.util.List;

public class SearchData extends BaseData implements Serializable {
    private static final long serialVersionUID = -231779045945559061L;
    /**
     * Result rows use the nested Content holder.
     */
    public List<Content> content;
    public List<String> words;
    public Page page;
    public String category;
    public String title;

    @Override
    public String toString() {
        // The category field is printed under the label type.
        return "SearchData{" +
                "content=" + content +
                ", words=" + words +
                ", page=" + page +
                ", type='" + category + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public static class Content {
        public String id;
        public String name;
        public String url;
        public String describe;
        public String avatar;
    }
}
