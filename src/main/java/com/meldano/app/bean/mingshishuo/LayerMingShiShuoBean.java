/*
 * Holds a parsed layer page response: a data block with an optional full-screen ad entry, a page
 * descriptor and a list of content entries whose layout fields come from SuperLayoutBean. Every
 * member only stores and returns values, with no checks or defaults, so any part that was never
 * set stays null or zero.
 */
package com.meldano.app.bean.mingshishuo;

import com.meldano.app.bean.BaseBean;
import com.meldano.app.ui.cus.sur.SuperLayoutBean;

import java.util.List;

public class LayerMingShiShuoBean extends BaseBean {

    /**
     * Null until setData is called; the ad, page and content are all reached through it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    public static class DataBean {

        private AdFullScreenBean ad_full_screen;
        private PageBean page;
        private List<ContentBean> content;

        public AdFullScreenBean getAd_full_screen() {
            return ad_full_screen;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public PageBean getPage() {
            return page;
        }

        public void setAd_full_screen(AdFullScreenBean ad_full_screen) {
            this.ad_full_screen = ad_full_screen;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        /**
         * Neither the ad entry nor the content entry adds fields of its own; the subclasses only
         * give each slot its type.
         */
        public static class AdFullScreenBean extends SuperLayoutBean {
        }

        public static class ContentBean extends SuperLayoutBean {
        }

        /**
         * Page indexes for moving through the content list. An int field that was never set reads
         * as zero, which callers cannot tell apart from a real zero index.
         */
        public static class PageBean {

            private int first_index;
            private int previous_index;
            private int next_index;
            private int current_page;
            /**
             * The only text-typed page field, so it is returned exactly as set and may be null.
             */
            private String total;
            private int last_index;

            public int getCurrent_page() {
                return current_page;
            }

            public int getFirst_index() {
                return first_index;
            }

            public int getLast_index() {
                return last_index;
            }

            public int getNext_index() {
                return next_index;
            }

            public int getPrevious_index() {
                return previous_index;
            }

            public String getTotal() {
                return total;
            }

            public void setCurrent_page(int current_page) {
                this.current_page = current_page;
            }

            public void setFirst_index(int first_index) {
                this.first_index = first_index;
            }

            public void setLast_index(int last_index) {
                this.last_index = last_index;
            }

            public void setNext_index(int next_index) {
                this.next_index = next_index;
            }

            public void setPrevious_index(int previous_index) {
                this.previous_index = previous_index;
            }

            public void setTotal(String total) {
                this.total = total;
            }
        }
    }
}
