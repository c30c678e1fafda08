// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): playback events; objects[0]
// is the title, objects[1] the player.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    void onPrepared(String url, Object... objects);

    /** The video played to its end. */
    void onAutoComplete(String url, Object... objects);
}
