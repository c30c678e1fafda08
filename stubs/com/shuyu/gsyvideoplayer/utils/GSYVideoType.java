// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): global display settings. Nothing
// is drawn here, so the show type is only kept.
package com.shuyu.gsyvideoplayer.utils;

public final class GSYVideoType {

    /** Render type: a TextureView. */
    public static final int TEXTURE = 0;

    private static int sShowType;

    private GSYVideoType() {
    }

    public static void setShowType(int type) {
        sShowType = type;
    }

    public static int getRenderType() {
        return TEXTURE;
    }
}
