package com.meldano.app.ui.cus;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * A video player placed into a container of a page. Its full-screen button moves it into the full
 * container (when one is set) and back; Back leaves full screen first.
 */
public class VideoView {

    private final StandardGSYVideoPlayer player;
    private final ViewGroup container;
    private ViewGroup fullContainer;
    private boolean fullscreen = false;
    private String url;

    public VideoView(Activity activity, View container) {
        this.container = (ViewGroup) container;
        player = new StandardGSYVideoPlayer(activity);
        this.container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        player.getBackButton().setVisibility(View.GONE);
        player.getFullscreenButton().setOnClickListener(v -> toggleFullscreen());
    }

    public void setFullContainer(ViewGroup fullContainer) {
        this.fullContainer = fullContainer;
    }

    /**
     * Sets the video; it starts when the user presses play.
     */
    public void setUrl(String url) {
        if (url != null && url.equals(this.url)) return;
        this.url = url;
        player.setUp(url, true, "");
    }

    public void play(String url) {
        setUrl(url);
        player.startPlayLogic();
    }

    private void toggleFullscreen() {
        if (fullContainer == null) return;
        ViewGroup from = fullscreen ? fullContainer : container;
        ViewGroup to = fullscreen ? container : fullContainer;
        from.removeView(player);
        to.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        to.setVisibility(View.VISIBLE);
        if (fullscreen) fullContainer.setVisibility(View.GONE);
        fullscreen = !fullscreen;
    }

    /**
     * @return true when the key was used: Back pressed while in full screen
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && fullscreen) {
            if (event.getAction() == KeyEvent.ACTION_UP) toggleFullscreen();
            return true;
        }
        return false;
    }
}
