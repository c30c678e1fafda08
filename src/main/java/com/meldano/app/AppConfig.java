/*
 * Holds app-wide settings as static values and helpers. The server address is read once, when the
 * class loads, and copied into every address alias; debug mode comes from a system property.
 * Version and device data come from the platform at call time, screen, save and cache helpers
 * through App.getContext, so they need App.onCreate to have run, while the version methods fall
 * back instead. Directory helpers create the folder whose path they return.
 */
package com.meldano.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.meldano.app.bean.User;

import java.io.File;

/**
 * 应用配置。服务器地址只有一个设置: 系统属性 meldano.api.url, 其次环境变量 MELDANO_API_URL,
 * 都没有时指向本机。下面各种拼写的地址都读这一个设置。
 */
public class AppConfig {
    /**
     * Static fields initialize in the order written, so apiUrl must stay above the aliases, which
     * would otherwise copy null; changing the property or the variable after class load has no
     * effect.
     */
    public static final String apiUrl = readApiUrl();
    public static final String baseUrl = apiUrl;
    public static final String API_URL = apiUrl;
    public static final String BASE_URL = apiUrl;
    public static final String apiHost = apiUrl;
    public static final String serverUrl = apiUrl;
    public static final String API_HOST = apiUrl;
    public static final String apiBaseUrl = apiUrl;
    public static final String USER_API = apiUrl;
    public static final String SERVER_URL = apiUrl;
    public static final String API_INFO_UPDATE = apiUrl;
    public static final String userUrl = apiUrl;
    public static final String URL = apiUrl;

    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case; absent or
     * any other text means false.
     */
    public static final boolean isDebug = Boolean.getBoolean("meldano.debug");
    public static final boolean debug = isDebug;
    public static final String logTag = "meldano: ";
    public static final String appVersion = "6.9.3";
    private static final String CHANNEL = "dev";

    /**
     * Example: with no property and an empty MELDANO_API_URL, both checks fail and the local
     * address is used.
     */
    private static String readApiUrl() {
        String url = System.getProperty("meldano.api.url");
        if (url == null || url.isEmpty()) url = System.getenv("MELDANO_API_URL");
        if (url == null || url.isEmpty()) url = "http://localhost:8080/mobile/3.0/";
        return url;
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String VERSION_NAME() {
        return getVersionName();
    }

    /**
     * Falls back to the built-in appVersion when the package lookup fails or gives no name.
     */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? appVersion : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // 0 when the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Any failure, including reading App's instance before onCreate, yields null, which the
     * version methods turn into fallbacks.
     */
    private static PackageInfo packageInfo() {
        try {
            Context context = App.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getToken() {
        User user = User.getInstance();
        // An empty string rather than null when there is no user or token, so callers can
        // concatenate it directly.
        return user == null || user.token == null ? "" : user.token;
    }

    public static String getBaseUrl(Context context) {
        return baseUrl;
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID may be null; the empty string keeps getDeviceInfo free of the text "null".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " " + getDeviceId(context);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return App.getContext().getResources().getDisplayMetrics();
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        // mkdirs returns false when the folder already exists, and the path is returned either
        // way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getSaveDir() {
        // getExternalFilesDir returns null when shared storage is unavailable, so internal files
        // storage is used instead.
        File external = App.getContext().getExternalFilesDir(null);
        return dir(external != null ? external : App.getContext().getFilesDir(), "save");
    }

    public static String getDownloadDir(Context context) {
        File external = context.getExternalFilesDir(null);
        return dir(external != null ? external : context.getFilesDir(), "download");
    }

    public static String getDownloadPath(Context context) {
        return getDownloadDir(context);
    }

    public static String getCachePath() {
        return App.getContext().getCacheDir().getAbsolutePath();
    }

    public static String getAppCachePath() {
        return dir(App.getContext().getCacheDir(), "webview");
    }
}
