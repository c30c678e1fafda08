/*
 * Gson target for the forum list answer that maps only data.ad_full_screen; Gson skips any other
 * keys in the answer.
 */
package com.meldano.app.bean.bbs;

import com.meldano.app.bean.BaseBean;
import com.meldano.app.ui.cus.sur.SuperLayoutBean;

/**
 * Forum list answer; only its full-screen ad is read.
 */
public class BbsListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The field name matches the JSON key ad_full_screen exactly, since no SerializedName
         * renames it, and it stays null when the key is absent.
         */
        private AdFullScreenBean ad_full_screen;

        public AdFullScreenBean getAd_full_screen() {
            return ad_full_screen;
        }

        public void setAd_full_screen(AdFullScreenBean ad_full_screen) {
            this.ad_full_screen = ad_full_screen;
        }

        public static class AdFullScreenBean extends SuperLayoutBean {
        }
    }
}
