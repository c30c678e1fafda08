package com.meldano.app.bean.bbs;

import com.meldano.app.bean.BaseBean;
import com.meldano.app.ui.cus.sur.SuperLayoutBean;

import java.util.List;

/**
 * A page of the topics the user follows. A ContentBean is also the event sent on
 * "busBbsTypeChange" when a topic is followed or unfollowed.
 */
public class BbsMyTypeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public static class ContentBean extends SuperLayoutBean {

            public ContentBean() {
            }

            /**
             * collection_id is "0" when the topic is not followed.
             */
            public ContentBean(String id, String name, String icon, String url, String collection_id) {
                setId(id);
                setName(name);
                setIcon(icon);
                setUrl(url);
                setCollection_id(collection_id);
            }
        }
    }
}
