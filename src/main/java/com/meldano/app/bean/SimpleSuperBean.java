/*
 * Gson target for an answer whose data object carries a content array, with each element read into
 * a SuperLayoutBean.
 */
package com.meldano.app.bean;

import com.meldano.app.ui.cus.sur.SuperLayoutBean;

import java.util.List;

/**
 * Response whose data holds one list of layout items under content.
 */
public class SimpleSuperBean extends BaseBean {

    /**
     * This is null when the answer has no data key, so check it before calling getContent.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
    public static class DataBean {

        private List<SuperLayoutBean> content;

        public List<SuperLayoutBean> getContent() {
            return content;
        }

        public void setContent(List<SuperLayoutBean> content) {
            this.content = content;
        }
    }
}
