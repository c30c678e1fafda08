package com.meldano.app.bean.mingshishuo;

import com.meldano.app.bean.BaseBean;

/**
 * Answer of liking or unliking a teacher's talk: the new like count.
 */
public class MingShiShuoThumbBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String number;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
