package com.meldano.app.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loading entry of the older screens: Glide loads through ImageLoader, and the Universal
 * Image Loader helpers through ImageLoaderHelper.
 */
public class ImageUtils {

    public static void loadImage(Context context, String url, ImageView view) {
        ImageLoader.loadImage(context, url, view);
    }

    public static void load(Context context, String url, ImageView view) {
        ImageLoader.load(context, url, view);
    }

    public static void displayImageFadeOnceRounded(String url, ImageView view) {
        ImageLoaderHelper.displayImageFadeOnceRounded(url, view);
    }

    /**
     * The Universal Image Loader helpers (displayImage, displayUserAvatar, loadImage with a
     * listener...).
     */
    public static class ImageLoaderHelper extends com.meldano.app.utils.image.ImageLoaderHelper {
    }
}
