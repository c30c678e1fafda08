/*
 * Legacy static accessors that all read from AppConfig, so both classes report the same settings.
 * The three constants are fixed once Config is initialized. The methods query AppConfig on every
 * call, so they see any later changes.
 */
package com.meldano.app;

import android.content.Context;

import java.io.File;

/**
 * 旧版本的配置, 与 AppConfig 读同一设置
 */
public class Config {
    public static final String HOST = AppConfig.apiUrl;
    public static final boolean DEBUG = AppConfig.isDebug;
    public static final boolean DEBUG_LOG = AppConfig.isDebug;

    public static int SCREEN_WIDTH() {
        return AppConfig.getScreenWidth();
    }

    public static int SCREEN_HEIGHT() {
        return AppConfig.getScreenHeight();
    }

    public static String VERSION_NAME() {
        return AppConfig.getVersionName();
    }

    public static String USER_TOKEN() {
        return AppConfig.getToken();
    }

    public static String CHANNEL() {
        return AppConfig.getChannel();
    }

    /**
     * The string is built on each call; for example, appVersion 3.2 gives "meldano/3.2 (Android)".
     */
    public static String USER_AGENT() {
        return "meldano/" + AppConfig.appVersion + " (Android)";
    }

    public static String BASE_FOLDER_SDCARD(Context context) {
        return AppConfig.getDownloadDir(context);
    }

    public static String BASE_FOLDER_CACHE() {
        return AppConfig.getCachePath();
    }
}
