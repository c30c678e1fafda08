/*
 * Plays a bundled intro video full screen with a hidden media controller and a skip button.
 * Exiting stores the current version code under key_show_next_splash, stops playback and finishes
 * with no transition. Once the video is prepared, a 500 ms timer is started; onVideoTimer exits
 * when less than 1500 ms of the video remain. Back works only when the screen was opened from
 * settings, and every pause records the current time.
 */
package com.meldano.app.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.gyf.immersionbar.BarHide;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.control.CustomerVideoView;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.UtilsK;
import com.evvelio.alibx.ITimer;

public class ACSplashNextVideo extends BaseActivity {

    private CustomerVideoView videoView;
    /**
     * Replaced in onNewIntent so isFromSettingVideo reads the latest launch intent.
     */
    private Intent introIntent;
    private View skipView;

    /** 退出开机视频页 */
    private void exitVideo() {
        // The same key the image intro writes, holding the version code as a string.
        dbUtil.putConfig("key_show_next_splash", "" + AppConfig.getVersionCode());
        // Pausing and stopping playback before finish() ends the video at once.
        videoView.pause();
        videoView.stopPlayback();
        finish();
    }

    /** 初始化视频组件 */
    private void setupVideo() {
        skipView = findViewById(R.id.ac_splash_next_video_skip);
        // Skipping exits the same way as reaching the end.
        skipView.setOnClickListener(v -> exitVideo());
        videoView = findViewById(R.id.ac_splash_next_video_videoview);
        // 视频路径
        Uri intro_uri = Uri.parse("android.resource://" + getPackageName() + "/2131820545");
        // The same view as videoView, looked up again as a plain VideoView.
        VideoView vdv = findViewById(R.id.ac_splash_next_video_videoview);
        MediaController mediaco = new MediaController(this);
        vdv.setMediaController(mediaco);
        vdv.setVideoURI(intro_uri);
        vdv.start();
        vdv.requestFocus();
        vdv.setOnPreparedListener(player -> {
            onPrepared(vdv, player);
        });
        // A controller is attached but kept invisible, so no playback controls appear.
        mediaco.setVisibility(View.INVISIBLE);
    }

    /** 判断是否是设置页跳转过来的 */
    private boolean isFromSettingVideo() {
        String from = introIntent.getStringExtra("from");
        return from != null && from.equals("setting");
    }

    void onVideoTimer(VideoView vdv, ITimer timer) {
        // Example: a 20000 ms video at position 18600 leaves 1400 ms, which is under 1500, so the
        // screen exits.
        if (vdv.getDuration() - vdv.getCurrentPosition() < 1500) {
            exitVideo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash_next_video);
        // Full-screen window flags are set here and the immersion bar also hides the bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initImmersionBar().reset()
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .transparentStatusBar()
                .init();

        introIntent = getIntent();
        setupVideo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent runs the whole video setup again with the new intent's extras.
        introIntent = intent;
        setupVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(skipView!=null){
            ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) skipView.getLayoutParams();
            // Applied on each resume: the skip button's right margin is set to the status bar
            // height.
            layoutParams.rightMargin = UtilsK.INSTANCE.getStatusBarHeight();
            skipView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The current time in milliseconds is stored as a string on every pause.
        dbUtil.putConfig("key_update_version_start_time", "" + System.currentTimeMillis());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back returns false without calling super unless the screen was opened from settings.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isFromSettingVideo()) {
                try {
                    return super.dispatchKeyEvent(event);
                } catch (IllegalArgumentException ex) {
                }
                return false;
            } else {
                return false;
            }
        }
        try {
            return super.dispatchKeyEvent(event);
        } catch (IllegalArgumentException ex) {
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including exitVideo, closes with no transition animation.
        overridePendingTransition(-1, -1);
    }

    private void onPrepared(VideoView vdv, MediaPlayer player) {
        // 每500ms检查一次，临近结尾时退出
        new ITimer(new SplashVideoCallback(this, vdv), 0L, 500L).start(this, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
