/*
 * Keeps one shared set of runtime settings in public mutable fields, reached through getInstance;
 * getChannel asks AppConfig and does not use its context argument.
 */
package com.meldano.app;

import android.content.Context;

/**
 * 启动接口下发的运行时配置
 */
public class AppConfig2 {
    private static final AppConfig2 instance = new AppConfig2();

    public int xiaomir;
    public String httpDns;
    public String serverHost;
    public String memberUrl;
    public int myCount;
    public int dynamicMy;
    public String vipUrl;
    public String vipLink;

    public static AppConfig2 getInstance() {
        return instance;
    }

    public String getChannel(Context context) {
        return AppConfig.getChannel();
    }
}
