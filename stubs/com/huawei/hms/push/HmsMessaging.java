// Stand-in for HMS push (com.huawei.hms.push, not served): there is no HMS here, so no token is ever
// fetched and HmsMessageService.onNewToken is never called.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {

    private static HmsMessaging sInstance;

    private boolean mAutoInitEnabled;

    private HmsMessaging() {
    }

    public static synchronized HmsMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HmsMessaging();
        }
        return sInstance;
    }

    public void setAutoInitEnabled(boolean enable) {
        mAutoInitEnabled = enable;
    }
}
