// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk, not served): there is no push service here, so
// registering does nothing and no registration result arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
