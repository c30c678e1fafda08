/*
 * Holds a parsed detail response: a data block with a title, a list of content entries laid out
 * through SuperLayoutBean, and a bottom button description. The button carries a label and link, a
 * goods flag, a nice text and a nested share block with title, description, image and URL. Every
 * member only stores and returns values, so unset parts stay null, or false for the flag.
 */
package com.meldano.app.bean.mingshishuo;

import com.meldano.app.bean.BaseBean;
import com.meldano.app.ui.cus.sur.SuperLayoutBean;

import java.util.List;

public class MingShiShuoDe1Bean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * May be null, in which case there is neither button nor share data to read.
         */
        private BottomButtonBean bottom_button;
        private List<ContentBean> content;
        private String title;

        public BottomButtonBean getBottom_button() {
            return bottom_button;
        }
        public List<ContentBean> getContent() {
            return content;
        }
        public String getTitle() {
            return title;
        }
        public void setBottom_button(BottomButtonBean bottom_button) {
            this.bottom_button = bottom_button;
        }
        public void setContent(List<ContentBean> content) {
            this.content = content;
        }
        public void setTitle(String title) {
            this.title = title;
        }

        public static class BottomButtonBean {
            private String nice;
            private String text_button;
            private String text_button_url;
            /**
             * A boolean field, so its accessor pair is isIs_goods and setIs_goods; it reads as
             * false until set.
             */
            private boolean is_goods;
            private ShareBean share;

            public String getNice() {
                return nice;
            }

            public ShareBean getShare() {
                return share;
            }

            public String getText_button() {
                return text_button;
            }

            public String getText_button_url() {
                return text_button_url;
            }

            public boolean isIs_goods() {
                return is_goods;
            }

            public void setIs_goods(boolean is_goods) {
                this.is_goods = is_goods;
            }

            public void setNice(String nice) {
                this.nice = nice;
            }

            public void setShare(ShareBean share) {
                this.share = share;
            }

            public void setText_button(String text_button) {
                this.text_button = text_button;
            }

            public void setText_button_url(String text_button_url) {
                this.text_button_url = text_button_url;
            }

            /**
             * The four share strings are independent, with no checks between them, and any of them
             * may be null.
             */
            public static class ShareBean {

                private String title;
                private String describe;
                private String image;
                private String url;

                public String getDescribe() {
                    return describe;
                }

                public String getImage() {
                    return image;
                }

                public String getTitle() {
                    return title;
                }

                public String getUrl() {
                    return url;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * Adds nothing to SuperLayoutBean and only gives the content list its element type.
         */
        public static class ContentBean extends SuperLayoutBean {
        }
    }
}
