/*
 * Builds an Alipay order string of key="value" pairs joined by "&" from the fixed merchant
 * constants, the caller's values and a generated trade number. The caller's values are placed
 * inside quotes as given. notify_url falls back to PayConfig.ALIPAY_NOTIFY_URL when the argument
 * is null or empty.
 */
package com.meldano.app.ui.order;

import android.text.TextUtils;

import com.meldano.app.PayConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/** 支付宝支付订单工具 */
public class AlipayOrderUtil
{
	// 支付宝商户号  
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";  
	// 支付宝商户收款账号
	public static final String SELLER = "seller@shop.example";  

	// 构造订单信息
	public static String buildOrderInfo(String subject, String titleFee, String price, String outerTradeId, String notifyUrl)
	{
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        orderInfo += "&";
        orderInfo += "seller_id=" + "\"" + SELLER + "\"";
        
        // 商户网站唯一订单号
        orderInfo += "&";
        // The trade number is the caller's id, an underscore, then generateOutTradeNo, so each
        // call gives a different out_trade_no for the same order.
        orderInfo += "out_trade_no=" + "\"" + outerTradeId + "_" + generateOutTradeNo() + "\"";
        
        // 商品名称
        orderInfo += "&";
        orderInfo += "subject=" + "\"" + subject + "\"";
        
        // 商品详情
        orderInfo += "&";
        orderInfo += "body=" + "\"" + titleFee + "\"";
        
        // 商品金额
        orderInfo += "&";
        orderInfo += "total_fee=" + "\"" + price + "\"";
        
        // 服务器异步通知页面路径
        orderInfo += "&";
        orderInfo += "notify_url=" + "\"" + (TextUtils.isEmpty(notifyUrl) ? PayConfig.ALIPAY_NOTIFY_URL : notifyUrl) + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&";
        orderInfo += "service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&";
        orderInfo += "payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&";
        orderInfo += "_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&";
        orderInfo += "it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&";
        orderInfo += "return_url=\"m.alipay.com\"";

        return orderInfo;
	}
	
	/**
	 * Joins the ten-digit MMddHHmmss time with the decimal text of a random int, which may start
	 * with a minus sign, and keeps the first 15 characters: "0315142530" plus "-123456789" gives
	 * "0315142530-1234".
	 */
	public static String generateOutTradeNo()
	{
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		String key = format.format(date);
		
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		
		return key;
	}
}
