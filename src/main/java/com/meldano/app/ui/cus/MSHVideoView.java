/*
 * A video preview card with a title, text and a rounded cover image. A tap starts playback of
 * videoUrl through AcyPlayer when one is given, and otherwise opens url through DeepLinkRouter.
 * With neither, the card takes no taps.
 */
package com.meldano.app.ui.cus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.ui.AcyPlayer;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.ImageLoader;

public class MSHVideoView extends FrameLayout {
    public MSHVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MSHVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.msh_video_view, this);
    }

    private void onCoverClick(String videoUrl, String url, View v) {
        // videoUrl wins when both are set; url is only the fallback.
        if (!TextUtils.isEmpty(videoUrl)) {
            AcyPlayer.start(getContext(),videoUrl);
        } else if (!TextUtils.isEmpty(url)) {
            DeepLinkRouter.openUrl(getContext(),url,"",false,false);
        }
    }

    // call me
    public void bindData(String title,String content,String cover,String videoUrl,String url) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // The views are looked up on every bind rather than cached.
        ImageLoader.loadRoundedPlaceholder(getContext(), cover, (ImageView) findViewById(R.id.iv_cover));

        // The listener captures this call's values, so rebinding replaces it with one for the new
        // data.
        if (!TextUtils.isEmpty(videoUrl) || !TextUtils.isEmpty(url)) {
            setOnClickListener(v -> onCoverClick(videoUrl, url, v));
        } else {
            setOnClickListener(null);
            // setOnClickListener makes the view clickable; undone so taps reach the row again.
            setClickable(false);
        }
    }
}
