/*
 * Every load goes through with(), which picks a Glide RequestManager for the given context, or
 * else the view's context. It gives up when the view is null or its activity is finishing or
 * destroyed. Most public variants only build a RequestOptions (placeholder, circle crop, rounded
 * corners or original size) and hand it to into() with a URL, resource id or bitmap as the model.
 * loadWithAspectRatio adds a listener that resizes the view once the picture is ready. The nested
 * BlurTransformation supplies the blur together with the cache identity Glide uses.
 */
package com.meldano.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.meldano.app.R;

import java.security.MessageDigest;

/**
 * The app's image loading over Glide: plain, round (avatars), rounded corners, with a placeholder,
 * keeping the picture's aspect ratio, or blurred. Loads for a finished activity are skipped.
 */
public class ImageLoader {

    private static RequestManager with(Context context, ImageView view) {
        if (view == null) return null;
        Context c = context != null ? context : view.getContext();
        // Glide does not start loads for a destroyed activity, so loads for a destroyed or
        // finishing one are dropped without notice.
        if (c instanceof Activity && (((Activity) c).isDestroyed() || ((Activity) c).isFinishing())) return null;
        return Glide.with(c);
    }

    private static void into(Context context, Object model, ImageView view, RequestOptions options) {
        RequestManager manager = with(context, view);
        if (manager == null) return;
        // The model may be a URL string, a resource id or a Bitmap; Glide chooses the loader from
        // its type.
        manager.load(model).apply(options).into(view);
    }

    public static void load(Context context, String url, ImageView view) {
        into(context, url, view, new RequestOptions());
    }

    public static void loadIcon(Context context, String url, ImageView view) {
        load(context, url, view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        into(context, url, view, new RequestOptions().placeholder(R.drawable.default_place).error(R.drawable.default_place));
    }

    public static void loadWithPlaceholder(Context context, String url, int placeholder, ImageView view) {
        into(context, url, view, new RequestOptions().placeholder(placeholder).error(placeholder));
    }

    public static void loadImageWithPlaceholder(Context context, String url, int placeholder, ImageView view) {
        loadWithPlaceholder(context, url, placeholder, view);
    }

    /**
     * Full picture size, not scaled down to the view.
     */
    public static void loadImageOriginal(Context context, String url, ImageView view) {
        // SIZE_ORIGINAL decodes at the picture's full pixel size, so large pictures take more
        // memory.
        into(context, url, view, new RequestOptions().override(Target.SIZE_ORIGINAL));
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        into(context, resId, view, new RequestOptions());
    }

    public static void loadPhoto(Context context, String url, ImageView view) {
        into(context, url, view, new RequestOptions().centerCrop().placeholder(R.drawable.default_place).error(R.drawable.default_place));
    }

    public static void loadHeadBackground(Context context, String url, ImageView view) {
        into(context, url, view, new RequestOptions().centerCrop());
    }

    /**
     * Round, with the default user picture while loading and on failure.
     */
    public static void loadCircle(Context context, String url, ImageView view) {
        into(context, url, view, RequestOptions.circleCropTransform().placeholder(R.drawable.icon_default_user).error(R.drawable.icon_default_user));
    }

    public static void loadAvatar(Context context, String url, ImageView view) {
        loadCircle(context, url, view);
    }

    public static void loadToolbarAvatar(Context context, String url, ImageView view) {
        loadCircle(context, url, view);
    }

    public static void loadMemberAvatar(Context context, String url, ImageView view) {
        loadCircle(context, url, view);
    }

    public static void loadUserAvatar(Context context, String url, ImageView view) {
        loadCircle(context, url, view);
    }

    public static void loadPortrait(Context context, String url, ImageView view) {
        loadCircle(context, url, view);
    }

    private static RequestOptions rounded(float dp) {
        // CenterCrop runs before RoundedCorners so the corners are cut on the cropped frame. The
        // radius is kept at 1 pixel or more; 2 dp at density 1.5 gives (int)(3 + 0.5) = 3.
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(1, CommonUtils.dpToPx(dp))));
    }

    public static void loadRounded2dp(Context context, String url, ImageView view) {
        into(context, url, view, rounded(2));
    }

    public static void loadRounded5dp(Context context, String url, ImageView view) {
        into(context, url, view, rounded(5));
    }

    public static void loadRoundedPlaceholder(Context context, String url, ImageView view) {
        into(context, url, view, rounded(5).placeholder(R.drawable.default_place).error(R.drawable.default_place));
    }

    /**
     * Keeps the view's width and sets its height to the picture's proportions.
     */
    public static void loadWithAspectRatio(Context context, String url, ImageView view) {
        RequestManager manager = with(context, view);
        if (manager == null) return;
        RequestBuilder<Drawable> request = manager.load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure itself, including any error
                // drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                int w = resource.getIntrinsicWidth();
                int h = resource.getIntrinsicHeight();
                // The view must already be laid out; at width 0 nothing changes. A 400 x 300
                // picture in a 600-pixel view gets height 600 * 300 / 400 = 450, rounded down by
                // integer division.
                int width = view.getWidth();
                if (w > 0 && h > 0 && width > 0) {
                    // The view needs layout params, that is, it must sit inside a parent layout.
                    view.getLayoutParams().height = width * h / w;
                    view.requestLayout();
                }
                // false again, so Glide still sets the picture into the view after the resize.
                return false;
            }
        });
        request.into(view);
    }

    /**
     * The bitmap blurred, as a soft background.
     */
    public static void loadBlurBitmap(Context context, Bitmap bitmap, ImageView view) {
        into(context, bitmap, view, new RequestOptions().transform(new CenterCrop(), new BlurTransformation()));
    }

    /**
     * Blurs by shrinking the picture to an eighth and scaling it back with filtering.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "com.meldano.app.utils.ImageLoader.BlurTransformation";

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Dividing by 8 discards detail; Math.max keeps each side at 1 or more, since a
            // 5-pixel side would give 0. For example, 800 x 600 becomes 100 x 75.
            int w = Math.max(1, toTransform.getWidth() / 8);
            int h = Math.max(1, toTransform.getHeight() / 8);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            // Filtered scaling back up to the target size spreads the lost detail into a smooth
            // blur.
            return Bitmap.createScaledBitmap(small, outWidth, outHeight, true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The ID bytes enter the disk cache key, so blurred results are cached apart from
            // plain ones.
            messageDigest.update(ID.getBytes());
        }

        @Override
        public boolean equals(Object o) {
            // All instances are equal and share one hash, so Glide treats repeated blur requests
            // as the same transformation when matching its caches.
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }
    }
}
