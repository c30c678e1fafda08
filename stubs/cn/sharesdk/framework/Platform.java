// Stand-in for ShareSDK (cn.sharesdk.framework, not served): a share target. Nothing is sent
// anywhere: share() keeps the params in lastShareParams, where a test can read what was handed to it,
// and reports the share complete.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    /** The params of the last share() on any platform; null before the first. */
    public static volatile ShareParams lastShareParams;

    private final String mName;
    private PlatformActionListener mListener;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        lastShareParams = params;
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /**
     * What to share, by field name.
     */
    public static class ShareParams {

        private final HashMap<String, Object> mParams = new HashMap<>();

        public void setTitle(String title) {
            mParams.put("title", title);
        }

        public String getTitle() {
            return (String) mParams.get("title");
        }

        public void setTitleUrl(String titleUrl) {
            mParams.put("titleUrl", titleUrl);
        }

        public String getTitleUrl() {
            return (String) mParams.get("titleUrl");
        }

        public void setText(String text) {
            mParams.put("text", text);
        }

        public String getText() {
            return (String) mParams.get("text");
        }

        public void setImageUrl(String imageUrl) {
            mParams.put("imageUrl", imageUrl);
        }

        public String getImageUrl() {
            return (String) mParams.get("imageUrl");
        }

        public void setUrl(String url) {
            mParams.put("url", url);
        }

        public String getUrl() {
            return (String) mParams.get("url");
        }

        public void setComment(String comment) {
            mParams.put("comment", comment);
        }

        public String getComment() {
            return (String) mParams.get("comment");
        }

        public void setSite(String site) {
            mParams.put("site", site);
        }

        public String getSite() {
            return (String) mParams.get("site");
        }

        public void setSiteUrl(String siteUrl) {
            mParams.put("siteUrl", siteUrl);
        }

        public String getSiteUrl() {
            return (String) mParams.get("siteUrl");
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(mParams);
        }
    }
}
