/*
 * Gson target for the post detail answer. Its data object splits into the post as one layout item
 * and a content object whose items list holds the counter row entries.
 */
package com.meldano.app.bean.bbs;

import com.meldano.app.bean.BaseBean;
import com.meldano.app.ui.cus.sur.SuperLayoutBean;

import java.util.List;

/**
 * Answer of bbs_reply_bottom with is_subject 1: the post itself (subject) and the counter row
 * (content.items, names like "评论 12").
 */
public class BbsDeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * This is a single layout item, not a list, and it stays null if the answer omits subject.
         */
        private SuperLayoutBean subject;
        private ContentBean content;

        public SuperLayoutBean getSubject() {
            return subject;
        }

        public void setSubject(SuperLayoutBean subject) {
            this.subject = subject;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public static class ContentBean {

            /**
             * This is null when content has no items key, because Gson leaves missing keys unset;
             * check it before iterating.
             */
            private List<SuperLayoutBean> items;

            public List<SuperLayoutBean> getItems() {
                return items;
            }

            public void setItems(List<SuperLayoutBean> items) {
                this.items = items;
            }
        }
    }
}
