/*
 * Posts to the server's base address. requestInit sends "init" with terminal=android. On success
 * it stores the splash ad's values, then hands the raw bytes to the caller's callback. Errors are
 * passed on unchanged. postAppStat sends "stats" and drops both outcomes. The ad is stored through
 * DatabaseManager under two config keys.
 */
package com.meldano.app.utils;

import android.content.Context;

import com.meldano.app.AppConfig;
import com.meldano.app.im.DatabaseManager;
import com.meldano.app.net.HttpUtils;

import org.json.JSONObject;

/**
 * 启动数据与统计上报
 */
public class AppUpdateRequests {
    public static final AppUpdateRequests instance = new AppUpdateRequests();

    /** 启动数据: 配置、学校、字典等, 结果交给 callback; 先存下开屏广告 (ad_init) */
    public void requestInit(Context context, HttpUtils.ResponseCallback callback) {
        HttpUtils.postRequest(AppConfig.baseUrl, "init",
                HttpUtils.createParams().put("terminal", "android").build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        // Stored before the caller's callback runs, so anything the callback
                        // starts already sees the new ad values.
                        saveSplashAd(context, HttpUtils.createResponse(data));
                        // The caller gets the raw bytes and parses them itself.
                        callback.onResponse(data);
                    }

                    @Override
                    public void onError(String error) {
                        callback.onError(error);
                    }
                });
    }

    /** 开屏广告: ACSplash 读 key_ad_init (图片) 与 key_ad_init_key (点击目标 Image); 没有广告时清空 */
    private static void saveSplashAd(Context context, HttpUtils.ApiResponse result) {
        // A non-200 code, or a response without data, keeps the earlier ad. Only a successful
        // response without ad_init clears both keys to "".
        if (result.code != 200 || result.dataObject == null) return;
        JSONObject ad = result.dataObject.optJSONObject("ad_init");
        DatabaseManager db = DatabaseManager.getInstance(context);
        db.putConfig("key_ad_init", ad == null ? "" : ad.optString("image"));
        // The whole ad object is kept as JSON text, while the first key holds just its image.
        db.putConfig("key_ad_init_key", ad == null ? "" : ad.toString());
    }

    /** 点击统计 (广告、推送), 结果不关心 */
    public static void postAppStat(String id, String type, String url) {
        // Static and needs no context. Nothing is done with the reply or with an error.
        HttpUtils.postRequest(AppConfig.baseUrl, "stats",
                HttpUtils.createParams().put("id", id).put("type", type).put("url", url).build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }
}
