package com.meldano.app.utils;

import android.content.Context;

import com.meldano.app.AppConfig;
import com.meldano.app.net.HttpUtils;

/**
 * 启动数据与统计上报
 */
public class AppUpdateRequests {
    public static final AppUpdateRequests instance = new AppUpdateRequests();

    /** 启动数据: 配置、学校、字典等, 结果交给 callback */
    public void requestInit(Context context, HttpUtils.ResponseCallback callback) {
        HttpUtils.postRequest(AppConfig.baseUrl, "init",
                HttpUtils.createParams().put("terminal", "android").build(), callback);
    }

    /** 点击统计 (广告、推送), 结果不关心 */
    public static void postAppStat(String id, String type, String url) {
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
