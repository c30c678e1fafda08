/*
 * Maps image paths to Universal Image Loader URIs and shows them in ImageViews with a fixed
 * placeholder, caching and scaling policy for each screen type. Every public loader first passes
 * its path through doUilScheme, which adds a file scheme to non-web paths and a webp suffix to web
 * URLs on newer devices. It then calls the shared ImageLoader singleton with one of the private
 * option builders, plus a listener when the bitmap needs reshaping, a scale change or a fade. The
 * home loaders share one static set of URIs so that each image fades in only on its first
 * completed load.
 */
package com.meldano.app.utils.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.meldano.app.R;
import com.meldano.app.utils.ImageTool;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

import java.util.HashSet;

public class ImageTools {

    private static final String TAG = "ImageTools";

    /**
     * Keyed by the URI after doUilScheme, not by the raw path, and shared by the three home
     * loaders that fade in images. Nothing in this class removes entries, so the fade runs once
     * per distinct URI for the life of the process and the set grows with each new URI.
     */
    private static HashSet<String> displayedImages = new HashSet<String>();

    private static DisplayImageOptions getDisplayImageOptions() {

        return null;
    }

    /**
     * Shows home_default while loading and on failure, and caches in both memory and disk, so a
     * repeat load of the same URI can skip the network. ARGB_8888 keeps 4 bytes per pixel; a 100
     * by 100 bitmap takes 40,000 bytes.
     */
    private static DisplayImageOptions getHomeImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_default) //默认图片
                .showImageOnFail(R.drawable.home_default) //获取图片失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        return options;
    }

    /**
     * Same as the home options, but the library's RoundedBitmapDisplayer draws the bitmap with
     * corners of radius 10.
     */
    private static DisplayImageOptions getHomeImageOptionsRounder() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_default) //默认图片
                .showImageOnFail(R.drawable.home_default) //获取图片失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        return options;
    }

    /**
     * Same as the home options, but draws through CenterCropRoundedBitmapDisplayer, built with the
     * value 10.
     */
    private static DisplayImageOptions getHomeImageOptionsCenterCropRounder() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_default) //默认图片
                .showImageOnFail(R.drawable.home_default) //获取图片失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new CenterCropRoundedBitmapDisplayer(10))
                .build();
        return options;
    }

    /**
     * Differs from the home options only in the smaller home_default_small placeholder.
     */
    private static DisplayImageOptions getHomeSmallImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_default_small) //默认图片
                .showImageOnFail(R.drawable.home_default_small) //获取图片失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        return options;
    }

    //take picture 专用
    private static DisplayImageOptions getTakePictureImageOptions() {
        // Uses the take-picture icon both while loading and on failure, so a missing or broken
        // file still shows that icon.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_take_picture) //默认图片
                .showImageOnFail(R.drawable.icon_default_take_picture) //获取图片失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        return options;
    }


    /**
     * Settings match getHomeImageOptions; it builds a separate instance for the general-purpose
     * loaders.
     */
    private static DisplayImageOptions getDefaultImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_default) //默认图片
                .showImageOnFail(R.drawable.home_default) //获取图片失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        return options;
    }

    /**
     * Shows the default user icon while loading and on failure, with memory and disk caching.
     */
    private static DisplayImageOptions getUserImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_user) //默认图片
                .showImageOnFail(R.drawable.icon_default_user) //获取图片失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        return options;
    }

    /**
     * Rounds corners with radius 90, so a small avatar is drawn as a circle or a round-cornered
     * square, depending on its size.
     */
    private static DisplayImageOptions getUserImageOptionsRounded() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_user) //默认图片
                .showImageOnFail(R.drawable.icon_default_user) //获取图片失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();
        return options;
    }

    private static String doUilScheme(String imgUrl) {
        // Defaults isSize to false, so http and https URLs get the "_.webp" suffix.
        return doUilScheme(false, imgUrl);
    }

    // http and https URLs get a webp suffix on API 19+, everything else is treated as a local file
    private static String doUilScheme(boolean isSize, String imgUrl) {
        // Logs each conversion, so every loader call in this class writes one debug line here.
        LogUtil.d("doUilScheme:"+isSize+":"+imgUrl);
        if (imgUrl == null || (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://"))) {
            imgUrl = ImageDownloader.Scheme.FILE.wrap(imgUrl);
        } else {
            // On API 19 and up, a web URL ending in /a.jpg becomes /a.jpg_.webp when isSize is
            // false and /a.jpg.webp when true. Below 19 the URL is returned unchanged, so the
            // server must also serve the plain URL.
            if (Utils.getAndroidSDKLevel() >= 19) {
                imgUrl = imgUrl + (isSize ? ".webp" : "_.webp");
            }
        }
        return imgUrl;
    }

    /**
     * Relies on the radius-90 displayer for the round shape; no listener is attached, so the
     * bitmap is shown as the displayer draws it.
     */
    public static void setImageLoaderUserRounded(String imgUrl, ImageView view) {
        String uri = doUilScheme(imgUrl);
        ImageLoader.getInstance().displayImage(uri, view, getUserImageOptionsRounded());
    }


    /**
     * The listener runs after the loader has set the bitmap, then replaces it with a circular
     * copy. The placeholder and the failure image stay as the plain user icon.
     */
    public static void setImageLoaderUser(String imgUrl, ImageView view) {
        String uri = doUilScheme(imgUrl);
        ImageLoader.getInstance().displayImage(uri, view, getUserImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Casts the listener's view back to ImageView; this holds because the view passed
                // to displayImage is an ImageView.
                loadedImage = ImageTool.toCircle(loadedImage);
                ((ImageView) view).setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Same circular reshaping as setImageLoaderUser, but with the take-picture placeholder, so a
     * local photo path is shown cropped to a circle.
     */
    public static void setImageLoaderTakePic(String imgUrl, ImageView view) {
        String uri = doUilScheme(imgUrl);
        ImageLoader.getInstance().displayImage(uri, view, getTakePictureImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Replaces the bitmap the loader just set with the circular copy from
                // ImageTool.toCircle.
                loadedImage = ImageTool.toCircle(loadedImage);
                ((ImageView) view).setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public static void setImageLoaderHome(String imgUrl, ImageView view) {

        // Declared final so the anonymous listener can use it as the key into displayedImages.
        final String imgUrls = doUilScheme(imgUrl);

        ImageLoader.getInstance().displayImage(imgUrls, view, getHomeImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {

                // A null bitmap skips both the scale change and the fade, so the view keeps its
                // current scale type.
                if (null != bitmap) {
                    ImageView imageView = (ImageView) v;
                    // Sets the scale type only after a load succeeds, so the placeholder keeps
                    // whatever scale type the view already had.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Checks and then adds the key in two steps; a second load of the same URI
                    // that completes before the add could fade in again.
                    boolean firstDisplay = !displayedImages.contains(imgUrls);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imgUrls);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    public static void setImageLoaderHomeRounded(String imgUrl, ImageView view) {

        // Set before the load and never changed, so the placeholder, the failure image and the
        // rounded bitmap are all stretched to the view's bounds.
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        final String imgUrls = doUilScheme(imgUrl);

        ImageLoader.getInstance().displayImage(imgUrls, view, getHomeImageOptionsRounder(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtil.d(TAG,"onLoadingFailed:"+imageUri+"-->"+view.toString());
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {

                // Fades in on the first successful load of this URI only; later loads, including
                // cache hits, appear at once.
                if (null != bitmap) {
                    ImageView imageView = (ImageView) v;
                    boolean firstDisplay = !displayedImages.contains(imgUrls);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imgUrls);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Leaves the view's scale type alone and relies on the center-crop rounded displayer for the
     * image's fit inside the view.
     */
    public static void setImageLoaderHomeCenterCropRounded(String imgUrl, ImageView view) {

        final String imgUrls = doUilScheme(imgUrl);

        ImageLoader.getInstance().displayImage(imgUrls, view, getHomeImageOptionsCenterCropRounder(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtil.d(TAG,"onLoadingFailed:"+imageUri+"-->"+view.toString());
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                // Logs every completion, including those that return a null bitmap, before the
                // null check.
                LogUtil.d(TAG,"onLoadingComplete:"+imageUri+"-->"+v.toString());
                if (null != bitmap) {
                    ImageView imageView = (ImageView) v;
                    boolean firstDisplay = !displayedImages.contains(imgUrls);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imgUrls);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }


    public static void setImageLoaderHomeSmall(String imgUrl, ImageView view) {

        // FIT_XY is set both before loading and again on completion, so the small placeholder and
        // the loaded image are both stretched to the view.
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        imgUrl = doUilScheme(imgUrl);

        ImageLoader.getInstance().displayImage(imgUrl, view, getHomeSmallImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                // Applies only when a bitmap arrived; on failure the view keeps the FIT_XY set
                // before loading.
                if (null != v && null != bitmap && v != null) {
                    ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 图片加载
     */
    public static void setImageLoaderDefaultCenterCrop(String imgUrl, ImageView view, boolean isSize) {
        // The placeholder is stretched with FIT_XY during loading; completion switches to
        // CENTER_CROP, so only a loaded image is cropped. After a failure the failure image stays
        // stretched.
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        // isSize only chooses the webp suffix, and only for http and https URLs on API 19 and up.
        String uri = doUilScheme(isSize, imgUrl);

        LogUtil.d("doUilScheme:==>"+isSize+":"+uri);
        // Uses the default options, whose placeholder is home_default.
        ImageLoader.getInstance().displayImage(uri, view, getDefaultImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            // Switches to CENTER_CROP without checking the bitmap or the view for null.
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                ((ImageView) v).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 图片加载
     */
    public static void setImageLoaderDefaultCenterCrop(String imgUrl, ImageView view) {
        // Uses isSize false, so http and https URLs get the "_.webp" suffix.
        setImageLoaderDefaultCenterCrop(imgUrl, view,false);
    }

    /**
     * 加载 IImageview的 图片
     */
    public static void setImageLoaderDefault(String imgUrl, ImageView view) {
        // Fire-and-forget load with no listener, so the view keeps its existing scale type for the
        // placeholder and for the image.
        String uri = doUilScheme(imgUrl);
        ImageLoader.getInstance().displayImage(uri, view, getDefaultImageOptions());
    }


    /*下载图片*/
    public static void setImageLoaderDefault(String imgUrl, ImageLoadingListener listener) {
        // Loads without binding to a view, so the caller's listener is the only place the bitmap
        // is delivered. It goes through the same memory and disk caches as the display calls.
        String uri = doUilScheme(imgUrl);
        ImageLoader.getInstance().loadImage(uri, getDefaultImageOptions(), listener);
    }



    /**
     * 获取图片
     */
    public static Bitmap setImageLoaderOnlySave(String imgUrl) {

        // Returns before converting, so null or an empty path never reaches the file-scheme branch
        // of doUilScheme.
        if(TextUtils.isEmpty(imgUrl)){
            return null;
        }
        String uri = doUilScheme(imgUrl);

        // Blocks the calling thread until the image is loaded, and uses the loader's default
        // options rather than the builders above.
        return ImageLoader.getInstance().loadImageSync(uri);
    }

    /**
     * 图片加载
     */
    public static void setImageLoaderDefaultCenterCropForImageSize(String imgUrl, ImageView view) {

        // Same FIT_XY-then-CENTER_CROP pattern as setImageLoaderDefaultCenterCrop, but always uses
        // the isSize-false suffix through the one-argument doUilScheme.
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        String uri = doUilScheme(imgUrl);

        ImageLoader.getInstance().displayImage(uri, view, getDefaultImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {

                // Guards against a null view before casting, then crops the loaded image to fill
                // the view.
                if (null != v) {
                    ((ImageView) v).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }





}
