package com.meldano.app.clplayer;

import android.content.Context;

/**
 * The texture Render draws the video on: it keeps the video's shape inside the space it is given.
 */
public class RenderTexture extends AspectRatioTextureView {

    public RenderTexture(Context context) {
        super(context);
    }
}
