// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): the player's debug log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public final class Debuger {

    private static final String LOG_TAG = "GSYVideoPlayer";

    private Debuger() {
    }

    public static void printfLog(String log) {
        Log.d(LOG_TAG, String.valueOf(log));
    }
}
