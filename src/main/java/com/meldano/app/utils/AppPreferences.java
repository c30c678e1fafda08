/*
 * Process-wide singleton over a private SharedPreferences file that records one-time flags:
 * privacy agreement and whether two dialogs were shown. getInstance opens the file on first use,
 * so it must run before any getter. Each getter reads its key once and caches it in a Boolean
 * field, and each setter writes true with apply and updates the cache. The guide flag is kept only
 * in memory.
 */
package com.meldano.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldano.app.App;

public class AppPreferences {
    private static SharedPreferences preferences;
    private static AppPreferences instance;
    /**
     * These Boolean fields use null to mean "not yet read", so each key is loaded from disk at
     * most once per process.
     */
    private Boolean privacyAgreed;
    private Boolean guideShown;
    public static Boolean enabledByDefault=true;
    /**
     * The sign-in page has been shown in this process.
     */
    public static boolean loginPageShown;
    private Boolean controlDialogShown;
    private Boolean dbtDialogShown;
    private AppPreferences(){}

    public static AppPreferences getInstance() {
        if (preferences == null) {
            preferences = App.getContext().getSharedPreferences("yikaosheng", Context.MODE_PRIVATE);
        }
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public boolean isPrivacyAgreed(){
        if (privacyAgreed == null) {
            privacyAgreed = preferences.getBoolean("agree_private", false);
        }
        return privacyAgreed;
    }

    public boolean isGuideShown(){
        if (guideShown == null) {
            // This flag is never persisted, so it reads false again after every process restart
            // until setGuideShown runs.
            guideShown = false;
        }
        return guideShown;
    }

    public boolean isControlDialogShown() {
        if (controlDialogShown == null) {
            controlDialogShown = preferences.getBoolean("show_control_dialog", false);
        }
        return controlDialogShown;
    }

    public boolean isDbtDialogShown() {
        if (dbtDialogShown == null) {
            dbtDialogShown = preferences.getBoolean("show_dbt_dialog", false);
        }
        return dbtDialogShown;
    }

    public void setPrivacyAgreed(){
        preferences.edit().putBoolean("agree_private", true).apply();
        privacyAgreed = true;
    }

    public void setGuideShown(){
        guideShown = true;
    }

    public void setControlDialogShown() {
        preferences.edit().putBoolean("show_control_dialog", true).apply();
        controlDialogShown = true;
    }

    public void setDbtDialogShown() {
        preferences.edit().putBoolean("show_dbt_dialog", true).apply();
        dbtDialogShown = true;
    }
}
