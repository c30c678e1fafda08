package com.meldano.app.bean.bbs;

import com.meldano.app.bean.BaseBean;
import com.meldano.app.ui.cus.sur.SuperLayoutBean;

import java.util.List;

/**
 * A page of comments of a post (content), each a layout item with its replies in reverts.
 */
public class BbsDeCommentListBean extends BaseBean {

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
