/*
 * Static helpers for the payment steps, with no state of their own. requestPaySign posts the
 * subscription, coupon and pay type to the "pay_sign" endpoint and hands the returned data object
 * to its callback. payByAlipay runs the Alipay SDK's blocking pay call on a new thread and reports
 * start and finish on the UI thread. The two WeChat methods build a PayReq from the given fields,
 * send it through the WeChat SDK, and store the caller's callback in a static slot, in
 * WXPayEntryActivity or App, where the result handler can reach it.
 */
package com.meldano.app.ui.order;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meldano.app.App;
import com.meldano.app.AppConfig;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.wxapi.WXPayEntryActivity;
import com.meldano.app.evvelio.recycler.ValueAction;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHelper {


    public interface AlipayCallback {
        void onStart();

        void onFinish(boolean success);
    }

    /**
     * callback may be null: the pay call still runs, and only the result handling is skipped.
     * activity must stay usable for runOnUiThread until the thread ends.
     */
    public static void payByAlipay(final Activity activity, final String orderInfo, final AlipayCallback callback) {
        final PayTask aliTask = new PayTask(activity);
        Thread pThread = new Thread() {
            @Override
            public void run() {
                // Queued, not awaited, so the pay call below begins without waiting for onStart to
                // run.
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onStart();
                                }
                            }
                        }
                );
                // Blocks this worker thread until the SDK returns its result string.
                String payItem = aliTask.pay(orderInfo, true);
                if (null != callback) {
                    PayResult alipayResult = new PayResult(payItem);
                    final String resultStatus = alipayResult.getResultStatus();
                    // Only the status "9000" counts as success. Any other value, including null
                    // since TextUtils.equals accepts it, yields onFinish(false).
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFinish(true);
                                    }
                                }
                        );
                    } else {
                        activity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFinish(false);
                                    }
                                }
                        );
                    }
                }
            }
        };
        pThread.start();


    }

    public interface PaySignCallback {
        /**
         * payType is passed back unchanged, so one callback can tell which payment route the
         * signed data is for.
         */
        void onSuccess(String payType, JSONObject data);

        void onFailure(String msgError);
    }

    /**
     * 获取支付订单接口
     *
     * @param ctx         上下文
     * @param subscribeId 预约id
     * @param couponId    优惠券id
     * @param payType     支付类型
     */
    public static void requestPaySign(final Context ctx, final String subscribeId,
                                      final String couponId, final String payType,
                                      final PaySignCallback callback) {

        // If building the body fails, the error goes to onFailure and no request is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subscribe_id", subscribeId);
            jsonObject.put("coupon_id", couponId);
            jsonObject.put("pay_type", payType);
            // category is the same fixed value on every request.
            jsonObject.put("category", "20");

        } catch (JSONException e) {
            if (null != callback) {
                callback.onFailure(e.toString());
            }
            return;
        }

        // Outcomes: code 200 with a data object gives onSuccess. Code 200 without data, or any
        // other code, gives onFailure with the server message. A transport error gives onFailure
        // with its text.
        HttpUtils.postRequest(AppConfig.apiHost, "pay_sign", jsonObject, new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                if (res.code == 200) {
                    JSONObject dataObject = res.dataObject;
                    if (dataObject != null) {
                        if (null != callback) {
                            callback.onSuccess(payType, dataObject);
                        }

                    } else if (null != callback) {
                        callback.onFailure(res.msg);
                    }

                } else {

                    if (null != callback) {
                        callback.onFailure(res.msg);
                    }

                }

            }

            @Override
            public void onError(String error) {
                if (null != callback) {
                    callback.onFailure(error);
                }
            }
        });

    }



    public interface WxPayCallback {
        void onResult(int code);
    }

    /**
     * Stores the callback only through a WeakReference, so the caller must keep its own strong
     * reference or the result may never be delivered.
     */
    @Deprecated
    public static void payByWechat(final Activity activity, String appId, String nonceStr, String packageValue,
                                   String partnerId, String prepayId, String timeStamp, String sign,
                                   final WxPayCallback callback) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.nonceStr = nonceStr;
        req.packageValue = packageValue;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.timeStamp = timeStamp;
        req.sign = sign;
        req.extData = "Demo App Pay"; //微信回调额外信息

        // The API is created and registered with the same appId before sendReq. sendReq only hands
        // the request to WeChat, and the outcome arrives later through WXPayEntryActivity.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(req.appId);
        api.sendReq(req);

        // 保存微信支付回调
        if (null != WXPayEntryActivity.pendingPayCallback) {
            // Drops any earlier pending reference, so only the most recent payment's callback is
            // kept.
            WXPayEntryActivity.pendingPayCallback.clear();
            WXPayEntryActivity.pendingPayCallback = null;
        }
        WXPayEntryActivity.pendingPayCallback = new WeakReference<>(callback);

    }

    /**
     * 发起微信支付，结果通过 App 中保存的回调返回
     */
    public static void payByWechatWithResult(final Activity activity, String appId, String nonceStr,
                                             String packageValue, String partnerId, String prepayId,
                                             String timeStamp, String sign,
                                             ValueAction<Integer> callback) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.nonceStr = nonceStr;
        req.packageValue = packageValue;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.timeStamp = timeStamp;
        req.sign = sign;
        req.extData = "Demo App Pay"; //微信回调额外信息

        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(req.appId);
        api.sendReq(req);

        // callback must be non-null, because a bound method reference on a null receiver throws
        // NullPointerException when it is created.
        App.wxPayListener = callback::accept;

    }

}
