/*
 * Collects push-service tokens per vendor channel and sends them to the app server's push_token
 * endpoint. Vendor receivers and helpers call cacheAndReport whenever a token arrives. It always
 * stores the token in the shared static map, but posts it only when the logged-in user has a
 * non-empty token. reportAllTokens replays every stored non-empty token, so tokens received while
 * no user token existed can still be sent later. Server errors and network failures surface only
 * as toasts.
 */
package com.meldano.app.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.User;
import com.meldano.app.net.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PushReport {

    /**
     * Holds one entry per channel, so a later token for the same channel replaces the earlier one;
     * two Vivo registrations leave only the second ID.
     */
    public static HashMap<PushChannel, String> channelTokens = new HashMap<>();

    /**
     * Only the channel code goes to the server and name appears only in toString, which is why
     * XinGe, XinGeAndroid and TPNS can share XINGE while sending 1, 2 and 4.
     */
    public enum PushChannel {
        XinGe("XINGE", "1"),
        XinGeAndroid("XINGE", "2"),
        TPNS("XINGE", "4"),
        HuaWei("HUAWEI", "11"),
        XiaoMi("MI", "12"),
        MeiZu("MEIZU", "13"),
        Oppo("OPPO", "14"),
        Vivo("VIVO", "15");

        private String name;
        private String channel;

        PushChannel(String name, String channel) {
            this.name = name;
            this.channel = channel;
        }

        @Override
        public String toString() {
            return "name:" + name + " channel:" + channel;
        }
    }

    /**
     * Calls reportToServer straight away, without the one-second delay that cacheAndReport uses.
     * It returns at once when there is no user token and skips channels whose cached value is
     * empty.
     */
    public static void reportAllTokens(Context context) {
        if (TextUtils.isEmpty(User.getInstance(context).token)) return;

        for (Map.Entry<PushChannel, String> entry : channelTokens.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) continue;
            reportToServer(context, entry.getKey(), entry.getValue());
        }
    }

    public static void cacheAndReport(Context context, PushChannel channel, String token) {
        // Caching happens before the login check, so a token that arrives while logged out is kept
        // for reportAllTokens.
        channelTokens.put(channel, token);

        if (TextUtils.isEmpty(User.getInstance(context).token)) return;

        // Posting through the main looper works from any calling thread, including the Oppo
        // background thread, and delays the request by 1000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                reportToServer(context, channel, token);
            }
        }, 1000);

    }

    private static void reportToServer(Context context, PushChannel channel,
                                       String token) {
        JSONObject params = HttpUtils.createParams()
                .put("channel", channel.channel)
                .put("token", token)
                .put("osversion", Build.VERSION.SDK_INT + "")
                .build();
        // A reply whose code is anything but 200 shows the server message as a toast; a success is
        // silent.
        HttpUtils.postRequest(AppConfig.baseUrl, "push_token", params, new HttpUtils.ResponseCallback() {

            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse r = HttpUtils.createResponse(response);
                if (r.code != 200) {
                    ToastUtils.show(r.msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

}
