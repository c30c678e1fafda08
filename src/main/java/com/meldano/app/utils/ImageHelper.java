package com.meldano.app.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image into a view.
 */
public class ImageHelper {

    public static void load(Context context, String url, ImageView view) {
        ImageLoader.load(context, url, view);
    }
}
