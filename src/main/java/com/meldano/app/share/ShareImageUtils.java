/*
 * Helpers that turn an image reference into share-ready data for the share classes. loadBitmap
 * downloads through Glide and hands a decoded Bitmap to a callback. compressImageAsync produces a
 * byte array aimed at a kilobyte budget on a background thread. getMainHandler lets those
 * callbacks post toasts back to the UI thread. Results and failures reach callers only through the
 * two callback interfaces declared here, and getCompressFormat lets the compressor keep PNG output
 * when no quality cut is needed.
 */
package com.meldano.app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hjq.toast.ToastUtils;
import com.evvelio.alibx.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareImageUtils {

    /**
     * Reads only the header (inJustDecodeBounds), so no pixel memory is allocated; every MIME type
     * other than image/png, including a missing one or an exception, yields JPEG.
     */
    private static Bitmap.CompressFormat getCompressFormat(String url) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);

            // 获取MIME
            String mimeType = options.outMimeType;

            if (TextUtils.isEmpty(mimeType)) {
                return Bitmap.CompressFormat.JPEG;
            } else {
                if ("image/jpeg".equals(mimeType)) {
                    return Bitmap.CompressFormat.JPEG;
                } else if ("image/png".equals(mimeType)) {
                    return Bitmap.CompressFormat.PNG;
                } else {
                    return Bitmap.CompressFormat.JPEG;
                }
            }
        } catch (Exception e) {

        }

        return Bitmap.CompressFormat.JPEG;
    }

    public static void loadBitmap(Context context, String imageUrl, BitmapCallback callback) {
        // download() fetches the source into a cached File, and the listener decodes that file so
        // the caller receives a Bitmap rather than a path.
        Glide.with(context).download(imageUrl)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                            if (bitmap == null) {
                                callback.onFailure();
                            } else {
                                callback.onSuccess(bitmap);
                                // The bitmap is recycled as soon as onSuccess returns, so a
                                // callback must finish using it synchronously and must not keep a
                                // reference.
                                bitmap.recycle();
                            }
                        }
                        // Returning true tells Glide the listener handled the result, so no target
                        // is notified.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return true;
                    }
                }).submit();
    }

    public static void compressImageAsync(Context context, boolean limitByWidth, String imageUrl, ByteArrayCallback callback) {

        Logger2.log("开始转换图片 " + imageUrl);
        // All the work, including the callback, runs on a new plain thread, so a callback that
        // touches the UI must post through getMainHandler().
        new Thread(() -> {
            FutureTarget<File> cacheFuture = null;
            Bitmap bitmap = null;
            try {
                File file;

                // A leading slash is treated as a local file path and decoded directly; anything
                // else goes through Glide, with override 200 when limitByWidth is true and 60
                // otherwise.
                if (imageUrl.startsWith("/")) {
                    file = new File(imageUrl);
                    bitmap = BitmapFactory.decodeFile(imageUrl);
                } else {
                    // 使用glide下载
                    cacheFuture = Glide.with(context).asFile().override(limitByWidth ? 200 : 60).load(imageUrl).submit();

                    // get() blocks this worker thread until the download finishes; a failed
                    // download surfaces as an exception that the catch below turns into onFailure.
                    file = cacheFuture.get();

                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }

                // If decoding failed, bitmap is null and this call throws, which also ends in
                // onFailure.
                int imageRealWidth = bitmap.getWidth();
                // Size budget in KB: 120 when limitByWidth is true, 30 otherwise.
                int maxKb = limitByWidth ? 120 : 30;

                Logger2.log(imageRealWidth + "---" + bitmap.getHeight() + "---" + file.length());

                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // 计算需要的质量
                float qualityFloat = (maxKb * 1024 * 100 / file.length());

                int quality = 100;
                if (qualityFloat <= 100) {
                    // Clamped to at least 1, so a very large file never produces quality 0.
                    quality = (int)Math.max(qualityFloat, 1);
                }

                Bitmap.CompressFormat format = getCompressFormat(file.getAbsolutePath());
                // PNG ignores quality, so a file over the target is written as JPEG instead.
                if (format == Bitmap.CompressFormat.PNG && quality < 100) {
                    format = Bitmap.CompressFormat.JPEG;
                }
                bitmap.compress(format, quality, bos);
                bitmap.recycle();

                Logger2.log(format + "成功" + bos.size());
                byte[] bytes = bos.toByteArray();
                bos.close();

                // The Glide cache entry is released only after the bytes have been copied out of
                // the stream.
                if (cacheFuture != null) {
                    Glide.with(context).clear(cacheFuture);
                }

                callback.onSuccess(bytes);
            } catch (Exception e) {
                Logger2.log(e);
                // The isRecycled check is needed because the failure may come after the bitmap was
                // already recycled at the compress step.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (cacheFuture != null) {
                    Glide.with(context).clear(cacheFuture);
                }
                callback.onFailure();
            }
        }).start();
    }

    private static Handler mainHandler;

    /**
     * Created lazily and without synchronization; every caller gets a Handler bound to the main
     * Looper.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    public interface ByteArrayCallback {
        void onSuccess(byte[] bytes);
        void onFailure();
    }

    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);
        void onFailure();
    }

    /**
     * Null or empty messages are dropped; the context parameter is not used, and the toast library
     * shows the text.
     */
    public static void showToast(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        ToastUtils.show(message);
    }
}
