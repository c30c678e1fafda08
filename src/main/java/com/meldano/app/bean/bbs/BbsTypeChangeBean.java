package com.meldano.app.bean.bbs;

import com.meldano.app.bean.BaseBean;

/**
 * Answer of following or unfollowing a topic: data.id is the new collection id ("0" when none).
 */
public class BbsTypeChangeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
