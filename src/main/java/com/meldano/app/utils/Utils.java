/*
 * Static helpers for older screens: many pass straight to CommonUtils, and the rest read the SDK
 * level, log page views, check storage state and free space, size files, build resource URIs, set
 * up the Universal Image Loader once and open the app's notification settings with a fallback.
 */
package com.meldano.app.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.widget.TextView;

import com.evvelio.alibx.Logger2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The older static helpers, kept for the screens that still call them; most forward to
 * CommonUtils.
 */
public class Utils {

    public static int dip2px(float dp) {
        return CommonUtils.dpToPx(dp);
    }

    public static String formatTime(String pattern, long millis) {
        return CommonUtils.formatTime(pattern, millis);
    }

    public static int getAndroidSDKLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Page statistics: only logged.
     */
    public static void pageviewStart(String page) {
        Logger2.log("pageview start " + page);
    }

    public static void pageviewEnd(String page) {
        Logger2.log("pageview end " + page);
    }

    public static void StatOnEvent(Context context, String event) {
        AnalyticsUtil.onEvent(event);
    }

    public static void setClip(Context context, String content) {
        CommonUtils.copyToClipboard(context, content);
    }

    public static void setClip(Context context, String content, String message) {
        CommonUtils.copyText(context, content, message);
    }

    public static void makeCallDialog(Context context, String tel) {
        CommonUtils.showCallDialog(context, tel);
    }

    public static void makeCallServer(Context context) {
        CommonUtils.showServiceCallDialog(context);
    }

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean checkSDCard() {
        // Only the exact mounted state counts; a read-only mount gives MEDIA_MOUNTED_READ_ONLY and
        // so false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the storage (external when sdcard, else internal) has at least size bytes free.
     */
    public static boolean haveSpace(long size, boolean sdcard) {
        // sdcard true checks the external storage root, false the data partition holding app data.
        File dir = sdcard ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        try {
            StatFs stat = new StatFs(dir.getPath());
            // Counts the bytes available to the app, so size 0 passes on any path StatFs can read;
            // a path it cannot stat throws IllegalArgumentException, which is read as not enough
            // space.
            return stat.getAvailableBytes() >= size;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Length of the file at path, 0 when it does not exist.
     */
    public static long FileSize(String path) {
        // path must not be null: new File(null) throws NullPointerException.
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    public static boolean deleteFile(File file) {
        return CommonUtils.deleteRecursively(file);
    }

    public static String getSubUtilSimple(String text, String regex) {
        return CommonUtils.findGroup(text, regex);
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkConnected(context);
    }

    public static void url2Link(TextView textView) {
        CommonUtils.linkifyText(textView);
    }

    /**
     * Configures the shared Universal Image Loader once.
     */
    public static void initImageLoad(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // The guard makes every call after the first keep the configuration already in place.
        if (!loader.isInited()) {
            // The application context keeps the long-lived loader from holding an Activity.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static String getDrawableUri(Context context, int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
    }

    public static void startMarket(Context context) {
        CommonUtils.rateApp(context);
    }

    public static String getVersionName(Context context) {
        return CommonUtils.getVersionName(context);
    }

    /**
     * Opens the notification settings of the app.
     */
    public static void openNotificationSettingPages(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // Names this app for the per-app notification page that this action opens.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If the notification page cannot be started, this app's details page opens instead;
            // an exception here is not caught and reaches the caller.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            if (!(context instanceof Activity)) details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }
}
