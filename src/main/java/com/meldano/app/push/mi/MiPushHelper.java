/*
 * Registers with Xiaomi push only on devices that the Meizu SDK's isXiaoMi check identifies as
 * Xiaomi; PermissionRequestActivity calls it again after a permission is granted.
 */
package com.meldano.app.push.mi;

import android.content.Context;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushHelper {

    public static void init(Context context) {
        if (MzSystemUtils.isXiaoMi()) {
            MiPushClient.registerPush(context, "YOUR_MI_APP_ID",
                    "YOUR_MI_APP_KEY");
        }
    }

}
