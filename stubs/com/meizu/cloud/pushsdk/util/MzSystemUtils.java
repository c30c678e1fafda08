// Stand-in for Meizu push (com.meizu.cloud.pushsdk, not served): device checks.
package com.meizu.cloud.pushsdk.util;

import android.os.Build;

public final class MzSystemUtils {

    private MzSystemUtils() {
    }

    public static boolean isXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
