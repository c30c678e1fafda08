package com.meldano.widget.core;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.k;
import com.bumptech.glide.load.resource.bitmap.x;
import com.bumptech.glide.request.RequestOptions;
import com.meldano.widget.DensityUtils;
import com.meldano.widget.R;

/*
 * @Description: Glide通用加载类
 */

public class GlideImageLoader {

    private static RequestOptions userIconOptions = null;
    private static RequestOptions roundCorner2Options = null;
    private static RequestOptions roundCorner5Options = null;

    /**
     * 加载用户头像
     */
    public static void loadUserIcon(Context context, String url, ImageView imageView) {
        // A finishing Activity is skipped, so no load starts for a screen that is going away. Any
        // other Context type always loads.
        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return;
        }
        // Built once on the first call, then shared by every later avatar load.
        if (userIconOptions == null) {
            userIconOptions = new RequestOptions()
                    .f(DiskCacheStrategy.d)
                    .h(R.drawable.icon_default_user)
                    .d0(R.drawable.icon_default_user)
                    .o0(new k());
        }
        Glide.t(context).o(url).a(userIconOptions).U0(com.bumptech.glide.load.k.e.c_2.h()).F0(imageView);
    }

    /**
     * 加载圆角图片-弧度2
     */
    public static void loadRoundCorner2(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return;
        }
        if (roundCorner2Options == null) {
            // The 2dp radius is converted to pixels once, using the screen density at first use.
            roundCorner2Options = new RequestOptions()
                    .f(DiskCacheStrategy.d)
                    .o0(new x(DensityUtils.dp2px(2f)));
        }
        Glide.t(context).o(url).a(roundCorner2Options).U0(com.bumptech.glide.load.k.e.c_2.h()).F0(imageView);
    }

    /**
     * 加载圆角图片-弧度5
     */
    public static void loadRoundCorner5(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return;
        }
        if (roundCorner5Options == null) {
            // Same pattern as the 2dp variant, with a 5dp radius that is also converted once and
            // cached.
            roundCorner5Options = new RequestOptions()
                    .f(DiskCacheStrategy.d)
                    .o0(new x(DensityUtils.dp2px(5f)));
        }
        Glide.t(context).o(url).a(roundCorner5Options).U0(com.bumptech.glide.load.k.e.c_2.h()).F0(imageView);
    }
}
