/*
 * Sends a WeChat login code as an in-process "action_wx_login" broadcast.
 */
package com.meldano.app.wxapi;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 通过本地广播发送微信登录授权码
 */
public class WxLoginBroadcaster {

    /**
     * 广播微信登录授权码
     *
     * @param context 上下文
     * @param code    微信授权 code
     */
    public static void broadcastLoginCode(Context context, String code) {
        Intent intent = new Intent("action_wx_login");
        intent.putExtra("code", code);
        // Reaches only receivers registered through LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
