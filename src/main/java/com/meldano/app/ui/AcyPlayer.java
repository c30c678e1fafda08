/*
 * Full-screen video player screen. Callers pass a URL to launch, or to its aliases start and
 * openPlayer, which stores it under the "url" extra and starts the activity with no transition
 * animation. onCreate inflates the layout, sets up the immersion bar, wraps the player container
 * in a custom VideoView and then reads the extra back; an empty URL closes the screen at once. Key
 * events go to the VideoView first, and orientation changes hide or show the system bars.
 */
package com.meldano.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.gyf.immersionbar.BarHide;
import com.meldano.app.R;
import com.meldano.app.binding.PlayerBinding2;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.cus.VideoView;

public class AcyPlayer extends BaseActivity {

    private VideoView videoView;
    private FrameLayout containerRoot;
    private FrameLayout playerContainer;
    private PlayerBinding2 binding;

    public static void launch(Context context, String videoUrl) {
        // A null context or an empty URL makes the call do nothing, so the player never opens with
        // nothing to play.
        if (context == null || TextUtils.isEmpty(videoUrl)) return;
        Intent intent = new Intent(context, AcyPlayer.class);
        intent.putExtra("url", videoUrl);
        context.startActivity(intent);
        // Only an Activity can override the transition, so other contexts get the default
        // animation.
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void start(Context context, String videoUrl) {
        launch(context, videoUrl);
    }

    public static void openPlayer(Context context, String videoUrl) {
        launch(context, videoUrl);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Events the VideoView reports as handled stop here; all others fall through to the
        // default dispatch.
        if (videoView.handleKeyEvent(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that closing, like opening, has no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PlayerBinding2.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initImmersionBar()
                .reset()
                .statusBarDarkFont(false)
                .applySystemFits(true)
                .titleBar(binding.playerOverlay)
                .init();

        containerRoot = findViewById(R.id.container_root);
        playerContainer = findViewById(R.id.player_container);
        findViewById(R.id.player_back).setOnClickListener(v -> onBackClicked(v));

        // Built only after the layout is set, because it is given playerContainer from that
        // layout; loadUrlFromIntent needs this field to be set.
        videoView = new VideoView(this, playerContainer);

        loadUrlFromIntent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // hide the bars in landscape, show them otherwise
        initImmersionBar()
                .hideBar(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? BarHide.FLAG_HIDE_BAR : BarHide.FLAG_SHOW_BAR)
                .statusBarDarkFont(false)
                .statusBarColorInt(0)
                .init();
    }

    private void loadUrlFromIntent() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url))
            videoView.play(url);
        else finish();
    }

    private void onBackClicked(View view) {
        finish();
    }

}
