// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): keeps the one player that is
// playing and pauses, resumes or releases it. There is no decoder: every video is taken to last
// mediaDuration ms, and the player's clock runs through it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class GSYVideoManager {

    /** How long every video lasts here, in ms; a test may change it. */
    public static int mediaDuration = 15000;

    private static StandardGSYVideoPlayer sListener;

    private GSYVideoManager() {
    }

    /** The player that holds the media now, or null. */
    public static StandardGSYVideoPlayer listener() {
        return sListener;
    }

    public static void setListener(StandardGSYVideoPlayer player) {
        sListener = player;
    }

    /**
     * No player here ever opens a full-screen window, so there is none to leave.
     */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }

    public static void onPause() {
        if (sListener != null) {
            sListener.onVideoPause();
        }
    }

    public static void onResume() {
        if (sListener != null) {
            sListener.onVideoResume();
        }
    }

    /**
     * Stops the playing video; its player is told through onCompletion.
     */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = sListener;
        sListener = null;
        if (player != null) {
            player.onCompletion();
        }
    }
}
