// Stand-in for Tencent XG/TPNS push (com.tencent.android.tpush, not served): what a receiver callback gets.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private String token;

    public String getToken() {
        return token;
    }
}
