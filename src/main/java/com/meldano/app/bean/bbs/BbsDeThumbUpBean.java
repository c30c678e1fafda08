package com.meldano.app.bean.bbs;

import com.meldano.app.bean.BaseBean;

/**
 * Answer of a like or a save: the new count (number) or the new collection id (id).
 */
public class BbsDeThumbUpBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String number;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
