package com.meldano.app.control.imageselector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes gallery thumbnails off the main thread and keeps them in a memory cache. The thumbnail
 * file is used when there is one, else the picture itself, sampled down to about 256 px.
 */
public class BitmapCache {

    private static final int TARGET_SIZE = 256;
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImageCallBack {
        /**
         * @param objects objects[0] is the picture's path, as requested
         */
        void doImageLoad(ImageView imageView, Bitmap bitmap, Object... objects);
    }

    /**
     * Shows the cached bitmap at once, else decodes it in the background and hands it to the
     * callback on the main thread.
     */
    public void dispBitmap(final ImageView iv, final String sourcePath, final String thumbPath,
                           final ImageCallBack callback) {
        if (TextUtils.isEmpty(sourcePath) && TextUtils.isEmpty(thumbPath)) return;
        final String key = TextUtils.isEmpty(sourcePath) ? thumbPath : sourcePath;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            if (callback != null) callback.doImageLoad(iv, cached, sourcePath);
            return;
        }
        iv.setImageBitmap(null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(thumbPath)) bitmap = decodeSampled(thumbPath);
                if (bitmap == null && !TextUtils.isEmpty(sourcePath)) bitmap = decodeSampled(sourcePath);
                if (bitmap == null) return;
                CACHE.put(key, bitmap);
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.doImageLoad(iv, result, sourcePath);
                    }
                });
            }
        });
    }

    static Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= TARGET_SIZE && options.outHeight / (sample * 2) >= TARGET_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
