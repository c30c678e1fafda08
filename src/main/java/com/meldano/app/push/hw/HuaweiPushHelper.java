/*
 * Turns on HMS automatic initialization for the app; handleActivity has an empty body and does
 * nothing.
 */
package com.meldano.app.push.hw;

import android.app.Activity;
import android.app.Application;

import com.huawei.hms.push.HmsMessaging;

public class HuaweiPushHelper {

    public static void enableAutoInit(Application app) {
        HmsMessaging.getInstance(app).setAutoInitEnabled(true);
    }

    public static void handleActivity(Activity activity) {
    }
}
