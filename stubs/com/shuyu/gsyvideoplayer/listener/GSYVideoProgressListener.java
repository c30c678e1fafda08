// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): progress while playing.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    /**
     * @param progress        percent played
     * @param secProgress     percent loaded
     * @param currentPosition ms played
     * @param duration        ms in all
     */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
