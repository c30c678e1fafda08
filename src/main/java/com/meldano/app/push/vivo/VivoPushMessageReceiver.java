/*
 * Adds scheme handling and token reporting to the io.rong vivo receiver: a clicked notification's
 * skip content is opened through AcySchemeLaunch, and each received registration ID is cached and
 * reported under Vivo.
 */
package com.meldano.app.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.model.UPSNotificationMessage;
import com.meldano.app.push.PushReport;
import com.meldano.app.ui.AcySchemeLaunch;

/**
 * 广播接收器实现
 */
public class VivoPushMessageReceiver extends io.rong.push.platform.vivo.VivoPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        super.onNotificationMessageClicked(context, msg);
        String uri = msg.getSkipContent();
        if (!TextUtils.isEmpty(uri)) {
            AcySchemeLaunch.launchFromExternal(context, uri);
        }
    }

    /**
     * TOKEN 接收成功
     *
     * @param context 上下文
     * @param regId   注册 ID
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        super.onReceiveRegId(context, regId);
        // Shares the Vivo key with VivoPushHelper, so the later of the two calls wins; this path
        // does not check for an empty ID.
        PushReport.cacheAndReport(context, PushReport.PushChannel.Vivo, regId);
    }
}
