/*
 * Starts OPPO push and reports its registration ID under the Oppo channel. When the device
 * supports push, a background thread reads any existing registration ID and reports it directly.
 * If none exists yet, it registers with the app key and secret and reports the ID from the
 * onRegister callback.
 */
package com.meldano.app.push.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.meldano.app.push.PushReport;

public class OppoPushHelper {

    private static String appKey = "YOUR_OPPO_APP_KEY";
    private static String appSecret = "YOUR_OPPO_APP_SECRET";

    public static void init(final Context context) {
        HeytapPushManager.init(context, true);

        if (HeytapPushManager.isSupportPush()) {
            // Each init call starts a new thread; because PushReport posts to the main looper
            // itself, calling it from here needs no handoff.
            new Thread() {

                @Override
                public void run() {
                    String registerID = HeytapPushManager.getRegisterID();
                    if (TextUtils.isEmpty(registerID)) {
                        HeytapPushManager.register(context, appKey, appSecret,
                                new ICallBackResultService() {

                                    @Override
                                    public void onUnRegister(int code) {

                                    }

                                    @Override
                                    public void onSetPushTime(int code, String pushTime) {

                                    }

                                    @Override
                                    public void onRegister(int code, String registerId) {
                                        // Only code 0 is reported and other results are dropped;
                                        // the remaining callbacks are left empty.
                                        if (code == 0) {
                                            PushReport.cacheAndReport(context, PushReport.PushChannel.Oppo, registerId);
                                        }
                                    }

                                    @Override
                                    public void onGetPushStatus(int code, int status) {

                                    }

                                    @Override
                                    public void onGetNotificationStatus(int code, int status) {

                                    }
                                });
                    } else {
                        PushReport.cacheAndReport(context, PushReport.PushChannel.Oppo, registerID);
                    }
                }
            }.start();
        }
    }
}
