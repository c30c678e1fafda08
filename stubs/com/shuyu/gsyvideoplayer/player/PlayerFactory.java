// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): which decoder to use. There is
// no decoder here, so the choice is only kept.
package com.shuyu.gsyvideoplayer.player;

public final class PlayerFactory {

    private static Class<?> sPlayManager;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<?> playManager) {
        sPlayManager = playManager;
    }
}
