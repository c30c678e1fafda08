/*
 * Turns an image reference into a loadable URI and shows it in an ImageView through the shared
 * Universal Image Loader singleton. Every public method first rewrites the reference with
 * buildUrl, then pairs it with one of the option builders, which fixes the placeholder, caching
 * and corner rounding. Most methods also attach a listener that changes the view after loading:
 * they switch the scale type, fade in the image, or replace the bitmap. The only shared state is
 * the static shownUrls set, read and filled by the two fade methods.
 */
package com.meldano.app.utils.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.meldano.app.R;
import com.meldano.app.utils.BitmapUtils;
import com.meldano.app.utils.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashSet;

/**
 * All members are static; apart from shownUrls the class holds no state between calls.
 */
@Deprecated
public class ImageLoaderHelper {

    /**
     * Holds resolved URLs that have already been faded in. Entries are only added, never removed,
     * so each URL fades at most once while this class stays loaded.
     */
    private static HashSet<String> shownUrls = new HashSet<>();

    /**
     * Uses the "_.webp" suffix branch of buildUrl. Every public method except displayFitImageWebp
     * resolves its URI this way.
     */
    private static String resolveUrl(String url) {
        return buildUrl(false, url);
    }

    /** baseUrl 为 null 或不以 http 开头时用 file:// 加载本地路径；否则在 API 19 及以上拼接 webp 后缀。 */
    private static String buildUrl(boolean isPNG, String baseUrl) {
        // A null reference, or one that does not start with "http", is treated as a local path.
        // The "http" prefix test also matches "https".
        if (baseUrl == null || !baseUrl.startsWith("http")) {
            return ImageDownloader.Scheme.FILE.wrap(baseUrl);
        }
        // On devices below API 19 (KITKAT) the remote URL is returned unchanged.
        if (CommonUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            baseUrl += isPNG ? ".webp" : "_.webp";
        }
        return baseUrl;
    }

    // defaultOptions: 首页占位图，ARGB_8888（默认入口）
    private static DisplayImageOptions defaultOptions() {
        // Each call builds a new options object. Memory and disk caching are on, and the
        // home_default drawable covers both the loading and the failed state.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_default)
                .showImageOnFail(R.drawable.home_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    // plainOptions: 与默认相同配置，名字区分调用点语义
    private static DisplayImageOptions plainOptions() {
        // Used only by displayImageFadeOnce. Its settings match defaultOptions field for field.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_default)
                .showImageOnFail(R.drawable.home_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    // roundedCornerOptions: displayImageFadeOnceRounded 专用，显示器参数为 10
    private static DisplayImageOptions roundedCornerOptions() {
        // Differs from defaultOptions only by the extra displayer(...) argument of 10.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_default)
                .showImageOnFail(R.drawable.home_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    // smallHomeOptions: 小尺寸首页占位
    private static DisplayImageOptions smallHomeOptions() {
        // Used only by displayFitXyImage, which needs the smaller home_default_small placeholder.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_default_small)
                .showImageOnFail(R.drawable.home_default_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    // takePictureOptions: "拍摄"图标占位
    private static DisplayImageOptions takePictureOptions() {
        // Used only by displayPhotoImage.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_take_picture)
                .showImageOnFail(R.drawable.icon_default_take_picture)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    // userOptions: 用户头像默认占位
    private static DisplayImageOptions userOptions() {
        // Used only by displayUserAvatar. That method's listener replaces the loaded bitmap, so it
        // adds no displayer here.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_user)
                .showImageOnFail(R.drawable.icon_default_user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    // circleUserOptions: 用户头像默认占位，显示器参数为 90
    private static DisplayImageOptions circleUserOptions() {
        // Differs from userOptions only by the extra displayer(...) argument of 90.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_user)
                .showImageOnFail(R.drawable.icon_default_user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();
    }

    /**
     * 基础加载
     */
    public static void displayImage(String uri, ImageView imageView) {
        // Attaches no listener, so the view keeps whatever scale type the caller set.
        final String resolvedUrl = resolveUrl(uri);
        ImageLoader.getInstance().displayImage(resolvedUrl, imageView, defaultOptions());
    }

    /**
     * 异步加载图片，结果交给 listener
     */
    public static void loadImage(String uri, ImageLoadingListener listener) {
        final String resolvedUrl = resolveUrl(uri);
        // Passes no target view, so the loaded bitmap reaches the caller only through the
        // listener's callbacks.
        ImageLoader.getInstance().loadImage(resolvedUrl, defaultOptions(), listener);
    }

    /**
     * 加载时 FIT_XY，完成后 CENTER_CROP
     */
    public static void displayFitImage(String uri, ImageView imageView) {
        // Passing false gives the "_.webp" suffix, which is the same URL resolveUrl would build.
        displayFitImageWebp(uri, imageView, false);
    }

    /**
     * 加载时 FIT_XY，完成后 CENTER_CROP；noWebp 为 true 时后缀用 .webp 而非 _.webp
     */
    public static void displayFitImageWebp(String uri, ImageView imageView, final boolean noWebp) {
        // Set before loading so that the placeholder drawable is stretched to fill the view.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // noWebp is passed as buildUrl's isPNG flag. True gives "a.jpg.webp" on API 19 and above,
        // and false gives "a.jpg_.webp".
        final String resolvedUrl = buildUrl(noWebp, uri);
        ImageLoader.getInstance().displayImage(resolvedUrl, imageView, defaultOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    // Only a successful load switches to CENTER_CROP. After a failure or
                    // cancellation the view stays FIT_XY, so the fail placeholder remains
                    // stretched.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    /**
     * 加载完成后裁剪显示该图片
     */
    public static void displayCropImage(String uri, ImageView imageView) {
        // Same flow as displayFitImage with the default suffix, except that the completion handler
        // checks the view for null before casting it.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        final String resolvedUrl = resolveUrl(uri);
        ImageLoader.getInstance().displayImage(resolvedUrl, imageView, defaultOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // When the library passes no view, the scale type is left unchanged.
                        if (view != null) {
                            ImageView imageView = (ImageView) view;
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    /**
     * 此方法显示图片，同时做动画效果 本地位图 或者网络图片 ，只(仅)做一次效果
     */
    public static void displayImageFadeOnce(String uri, ImageView imageView) {
        // Leaves the scale type untouched until loading completes. plainOptions sets no displayer,
        // so the fade comes only from the listener below.
        final String resolvedUrl = resolveUrl(uri);
        ImageLoader.getInstance().displayImage(resolvedUrl, imageView, plainOptions(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                        // A null bitmap skips both the scale change and the fade, and it does not
                        // record the URL.
                        if (loadedImage != null) {
                            ImageView imageView = (ImageView) view;
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // The key is the resolvedUrl captured from the enclosing method, not
                            // the imageUri callback argument. The set is checked before the add,
                            // so only the first completion for a URL counts as a first show.
                            boolean firstShow = !shownUrls.contains(resolvedUrl);
                            if (firstShow) {
                                // Animates the view's alpha over 500 ms.
                                FadeInBitmapDisplayer.animate(imageView, 500);
                                // Recording the URL here means a later call with the same URL,
                                // even one showing it in a different ImageView, displays the image
                                // without fading.
                                shownUrls.add(resolvedUrl);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }


    public static void displayImageFadeOnceRounded(String uri, ImageView imageView) {
        // The completion handler never changes the scale type, so the image stays FIT_XY. The
        // rounding comes from the 10-pixel RoundedBitmapDisplayer in roundedCornerOptions.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        final String resolvedUrl = resolveUrl(uri);
        ImageLoader.getInstance().displayImage(resolvedUrl, imageView, roundedCornerOptions(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                        if (loadedImage != null) {
                            ImageView imageView = (ImageView) view;
                            // Shares shownUrls with displayImageFadeOnce. A URL already faded by
                            // either method does not fade again in the other.
                            boolean firstShow = !shownUrls.contains(resolvedUrl);
                            if (firstShow) {
                                FadeInBitmapDisplayer.animate(imageView, 500);
                                shownUrls.add(resolvedUrl);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }


    /**
     * Sets FIT_XY both before loading and after success, so it holds for the placeholder and for
     * the final image alike.
     */
    public static void displayFitXyImage(String uri, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        final String resolvedUrl = resolveUrl(uri);
        ImageLoader.getInstance().displayImage(resolvedUrl, imageView, smallHomeOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // Needs both a view and a bitmap before it touches the scale type.
                        if (null != view && null != loadedImage) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    public static void displayPhotoImage(String uri, ImageView imageView) {
        // Loads with the take-picture placeholder. The completion handler then swaps in a
        // converted bitmap.
        final String resolvedUrl = resolveUrl(uri);
        ImageLoader.getInstance().displayImage(resolvedUrl, imageView, takePictureOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String uri, View view,
                                                  Bitmap loadedImage) {
                        // Passes the loaded bitmap through BitmapUtils.toCircleBitmap and sets the
                        // result on the view. This replaces the bitmap the loader had already
                        // displayed.
                        Bitmap circleImageBitmap = BitmapUtils.toCircleBitmap(loadedImage);
                        ((ImageView) view).setImageBitmap(circleImageBitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String uri, View view) {
                    }
                });
    }

    public static void displayUserAvatar(String uri, ImageView avatar) {
        final String resolvedUrl = resolveUrl(uri);
        ImageLoader.getInstance().displayImage(resolvedUrl, avatar, userOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String uri, View view,
                                                  Bitmap loadedImage) {
                        // The conversion runs before the view null check, so it happens even when
                        // there is no view to receive the result.
                        Bitmap circleImageBitmap = BitmapUtils.toCircleBitmap(loadedImage);
                        if (view != null) {
                            ((ImageView) view).setImageBitmap(circleImageBitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String uri, View view) {
                    }
                });
    }

    public static void displayCircleAvatar(String uri, ImageView avatar) {
        final String resolvedUrl = resolveUrl(uri);
        // Attaches no listener. Rounding is done only by the 90-pixel RoundedBitmapDisplayer in
        // circleUserOptions, not by bitmap conversion.
        ImageLoader.getInstance().displayImage(resolvedUrl, avatar, circleUserOptions());
    }
}
