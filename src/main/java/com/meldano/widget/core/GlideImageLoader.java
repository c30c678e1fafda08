/*
 * Loads image URLs into ImageViews through Glide, with one static method per display style and a
 * cross-fade at the end of each. Every method first returns early when the context is an Activity
 * that is finishing, so no request is started for a screen being torn down. The user-icon style
 * and both rounded-corner styles keep a RequestOptions in a static field that is built on the
 * first call and reused after that. Plain and circle loads set up their request inline.
 */
package com.meldano.widget.core;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.meldano.widget.DensityUtils;
import com.meldano.widget.R;

/*
 * @Description: Glide通用加载类
 */

public class GlideImageLoader {

    /**
     * Shared across all calls and created lazily in loadUserIcon; it stays null until the first
     * user icon is loaded.
     */
    private static RequestOptions userIconOptions = null;
    /**
     * Built on first use, so the 2dp radius is turned into pixels once and later calls reuse that
     * pixel value.
     */
    private static RequestOptions roundCorner2Options = null;
    private static RequestOptions roundCorner5Options = null;

    /**
     * 加载用户头像
     */
    public static void loadUserIcon(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return;
        }
        // RESOURCE disk caching stores the circle-cropped result, and the default user icon is
        // shown both while loading and when the load fails.
        if (userIconOptions == null) {
            userIconOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.drawable.icon_default_user)
                    .placeholder(R.drawable.icon_default_user)
                    .transform(new CircleCrop());
        }
        Glide.with(context).load(url).apply(userIconOptions).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    /**
     * 加载圆角图片-弧度2
     */
    public static void loadRoundCorner2(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return;
        }
        if (roundCorner2Options == null) {
            roundCorner2Options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new RoundedCorners(DensityUtils.dp2px(2f)));
        }
        Glide.with(context).load(url).apply(roundCorner2Options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    /**
     * 加载圆角图片-弧度5
     */
    public static void loadRoundCorner5(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return;
        }
        if (roundCorner5Options == null) {
            roundCorner5Options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new RoundedCorners(DensityUtils.dp2px(5f)));
        }
        Glide.with(context).load(url).apply(roundCorner5Options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    /**
     * 加载图片，不做裁剪
     */
    public static void load(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return;
        }
        // No options are applied, so the image keeps Glide's default sizing with no crop,
        // placeholder or error drawable.
        Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircle(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return;
        }
        // Unlike loadUserIcon, the circle crop is set on each call, with no placeholder, error
        // image or disk-cache override.
        Glide.with(context).load(url).circleCrop().transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }
}
