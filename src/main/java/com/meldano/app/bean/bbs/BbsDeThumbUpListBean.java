package com.meldano.app.bean.bbs;

import com.meldano.app.bean.BaseBean;
import com.meldano.app.ui.cus.sur.SuperLayoutBean;

import java.util.List;

/**
 * A page of the users who liked or saved a post (content: id, name, avatar).
 */
public class BbsDeThumbUpListBean extends BaseBean {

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
        }
    }
}
