// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): billing. There is no WeChat here:
// it counts as not installed, and sendReq sends nothing and answers false, so no payment is ever
// made. A test may set sInstalled to walk past the install check; payment still never happens.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

    /** Whether isWXAppInstalled and isWXAppSupportAPI answer true; only a test sets it. */
    public static boolean sInstalled = false;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return sInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return sInstalled;
            }

            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
