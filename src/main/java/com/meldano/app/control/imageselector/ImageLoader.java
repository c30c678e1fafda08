package com.meldano.app.control.imageselector;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Thumbnail loader of the picture picker grid; it shares BitmapCache's decoding and cache.
 */
public class ImageLoader {

    private final BitmapCache cache = new BitmapCache();

    public interface LoadCallback {
        /**
         * @param obj obj[0] is the picture's path, as requested
         */
        void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... obj);
    }

    public void loadImage(ImageView imageView, String imagePath, String thumbnailPath, final LoadCallback callback) {
        cache.dispBitmap(imageView, imagePath, thumbnailPath, new BitmapCache.ImageCallBack() {
            @Override
            public void doImageLoad(ImageView iv, Bitmap bitmap, Object... objects) {
                if (callback != null) callback.onImageLoaded(iv, bitmap, objects);
            }
        });
    }
}
