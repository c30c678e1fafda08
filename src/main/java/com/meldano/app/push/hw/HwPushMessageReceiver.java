/*
 * Receives HMS token callbacks and forwards them to PushReport under the HuaWei channel. Both
 * onNewToken overloads go through reportToken, which drops empty tokens and then caches and
 * reports the rest using the service's base context.
 */
package com.meldano.app.push.hw;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.meldano.app.push.PushReport;

public class HwPushMessageReceiver extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        reportToken(token);
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);
        reportToken(token);
    }

    public void reportToken(String token) {
        if (TextUtils.isEmpty(token)) return;
        PushReport.cacheAndReport(getBaseContext(), PushReport.PushChannel.HuaWei, token);
    }
}
