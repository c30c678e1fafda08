/*
 * Initializes vivo push on supported devices and turns it on. When the state callback reports 0,
 * it reads the registration ID and passes it to PushReport under the Vivo channel, skipping an
 * empty ID. Unsupported devices get no initialization at all.
 */
package com.meldano.app.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.meldano.app.push.PushReport;

public class VivoPushHelper {

    public static void init(Context context) {
        if (PushClient.getInstance(context).isSupport()) {
            PushClient.getInstance(context).initialize();

            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {

                @Override
                public void onStateChanged(int state) {
                    //获取 push 状态
                    if (state == 0) {
                        String regId = PushClient.getInstance(context).getRegId();
                        if (!TextUtils.isEmpty(regId)) {
                            PushReport.cacheAndReport(context, PushReport.PushChannel.Vivo, regId);
                        }
                    }

                }
            });
        }
    }

}
