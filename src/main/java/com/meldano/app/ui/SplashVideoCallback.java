/*
 * Kotlin one-argument function bound to an ACSplashNextVideo and an Android VideoView. Each call
 * casts its argument to ITimer, passes it with the VideoView to onVideoTimer, and returns null.
 */
package com.meldano.app.ui;

import android.widget.VideoView;

import com.evvelio.alibx.ITimer;

import kotlin.jvm.functions.Function1;

final public class SplashVideoCallback implements Function1 {

    public final VideoView videoView;
    public final ACSplashNextVideo splash;

    public SplashVideoCallback(ACSplashNextVideo splash, VideoView videoView) {
        this.splash = splash;
        this.videoView = videoView;
    }

    @Override
    public final Object invoke(Object timer) {
        splash.onVideoTimer(videoView, (ITimer) timer);
        return null;
    }
}
