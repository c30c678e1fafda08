/*
 * Builds the Alipay notify URL by appending "alipay_notify" directly to AppConfig.apiUrl.
 */
package com.meldano.app;

/**
 * 支付配置
 */
public class PayConfig {
    public static final String ALIPAY_NOTIFY_URL = AppConfig.apiUrl + "alipay_notify";
}
