/*
 * Process-wide singleton that drives one payment at a time for an Order. For Alipay, payAlipay
 * builds an order string and posts it to "alipay" for a signature. launchAlipay then runs the SDK
 * pay call on a worker thread and posts the raw result to resultHandler, which maps it to 0, 1 or
 * 2 and calls the stored PayResultCallback. For WeChat, payWechat checks that the app is
 * installed, posts the order to "weixinpay" and sends the returned PayReq, without reporting a
 * result here. The entry points share the context, callback, loading and isPaying fields: each
 * call overwrites context, and isPaying drops new requests while a server call is pending.
 */
package com.meldano.app.ui.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.Order;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.net.HttpUtils;
import com.evvelio.alibx.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

//支付管理
public class PaymentManager {
    private static PaymentManager instance;
    /**
     * Held strongly during a payment and set to null when a flow ends, so the caller is not
     * retained afterwards.
     */
    private Context context;
    private PayResultCallback callback;
    /**
     * True only while the server request is in flight. onRequestDone clears it before the SDK pay
     * step begins.
     */
    private boolean isPaying = false; //是否正在网络支付...
    private LoadingDialog loading;
    private static IWXAPI wxApi;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * results are delivered there. The lint warning is suppressed because this anonymous subclass
     * holds the manager.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 16 is the same what value launchAlipay sets on its message.
                case 16: {
                    PayResult alipayResult = new PayResult((String) msg.obj);
                    alipayResult.getResult();
                    String resultStatus = alipayResult.getResultStatus();

                    int result;
                    // Mapping: "9000" gives 1, "8000" gives 2, and any other status or null gives
                    // 0.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        result = 1;
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        result = 2;
                    } else {
                        result = 0;
                    }

                    // Fields are cleared before the callback runs, so a callback that starts a new
                    // payment keeps its newly stored callback and context.
                    PayResultCallback resultCallback = callback;
                    callback = null;
                    context = null;
                    if (null != resultCallback) {
                        resultCallback.onResult(result);
                    }

                    break;
                }
            }
        }
    };

    public interface PayResultCallback {
        void onResult(int result);
    }

    /**
     * synchronized so that two threads making the first call still create a single instance.
     */
    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /**
     * Returns the static wxApi when it is set, and otherwise a new instance from WXAPIFactory.
     */
    public static IWXAPI createWxApi(Context context, String appId) {
        if (wxApi == null) {
            return WXAPIFactory.createWXAPI(context, appId);
        }
        return wxApi;
    }

    //请求支付宝的信息
    private void requestAlipayOrder(final String mOrderInfo) {

        if (isPaying) {
            return;
        }

        // context must be able to host a dialog, because the loading dialog is shown with it.
        loading = new LoadingDialog(context);
        loading.show();
        isPaying = true;

        JSONObject params = HttpUtils.createParams()
                .put("data", mOrderInfo)
                .build();

        // Code 200 with data launches Alipay and returns early, keeping context and callback for
        // resultHandler. A non-200 code or a transport error shows a toast, while code 200 without
        // data shows nothing. In those cases both fields are cleared and the PayResultCallback is
        // never called.
        HttpUtils.postRequest(AppConfig.apiHost, "alipay", params, new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {

                // Runs first so the spinner is hidden and the guard reset whatever the response
                // holds.
                onRequestDone();
                HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                if (res.code == 200) {
                    JSONObject dataObject = res.dataObject;
                    if (dataObject != null) {
                        // 从服务器获取订单数据支付宝订单商户信息 JSON格式
                        String sign_type = dataObject.optString("type");
                        // res.dataObject is the same object as dataObject, read again for the
                        // signature.
                        String sign = res.dataObject.optString("sign");

                        launchAlipay(sign, sign_type, mOrderInfo);
                        return;
                    }
                } else {
                    ToastUtils.show(res.msg);
                }
                context = null;
                callback = null;

            }

            @Override
            public void onError(String error) {

                onRequestDone();
                ToastUtils.show(error);
                context = null;
                callback = null;

            }
        });
    }

    /**
     * 请求微信支付订单
     */
    private void requestWechatOrder(Order order) {
        // isPaying is set before the dialog is shown, so a second call arriving meanwhile returns
        // at the guard.
        if (isPaying) {
            return;
        }
        isPaying = true;

        loading = new LoadingDialog(context);
        loading.show();

        JSONObject params = HttpUtils.createParams()
                .put("id", order.id + "_" + AlipayOrderUtil.generateOutTradeNo())
                .put("name", order.title)
                .put("description", order.description)
                .put("price", order.price)
                .put("notifyURL", order.notifyURL)
                .build();

        HttpUtils.postRequest(AppConfig.apiHost, "weixinpay", params, new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                onRequestDone();
                HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                if (res.code == 200) {

                    if (res.dataObject != null) {

                        // Each PayReq field is copied from the same-named key in the server data,
                        // and the app id for the API also comes from that response.
                        PayReq req = new PayReq();
                        req.appId = (res.dataObject).optString("appid");
                        req.nonceStr = (res.dataObject).optString("noncestr");
                        req.packageValue = (res.dataObject).optString("package");
                        req.partnerId = (res.dataObject).optString("partnerid");
                        req.prepayId = (res.dataObject).optString("prepayid");
                        req.timeStamp = (res.dataObject).optString("timestamp");
                        req.sign = (res.dataObject).optString("sign");
                        req.extData = "Demo App Pay"; //微信回调额外信息

                        IWXAPI api = createWxApi(context, req.appId);
                        api.registerApp(req.appId);
                        api.sendReq(req);

                    }
                } else {
                    ToastUtils.show(res.msg);
                }
                // context is cleared on every path, but the callback field is not used by this
                // flow.
                context = null;
            }

            @Override
            public void onError(String error) {
                onRequestDone();
                ToastUtils.show(error);
                context = null;
            }
        });
    }

    /**
     * Called at the start of both network callbacks, so a new request is accepted again once the
     * server answers.
     */
    private void onRequestDone() {
        isPaying = false;
        if (null != loading) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * 拉取支付宝支付
     *
     * @param signInfo 服务端返回的签名
     */
    private void launchAlipay(String signInfo, String signType, final String orderInfo) {
        try {
            signInfo = URLEncoder.encode(signInfo, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + signInfo + "\"" + "&sign_type=\"" + signType + "\"";

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                if (!(context instanceof Activity)) {
                    ToastUtils.show("支付出错，请稍后再试");
                    return;
                }
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // Passing the result through resultHandler moves the callback off this worker
                // thread.
                Message msg = new Message();
                msg.what = 16;
                msg.obj = result;
                resultHandler.sendMessage(msg);

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //支付宝支付入口
    public void payAlipay(Context context, Order order, PayResultCallback callback) {

        this.context = context;

        if (TextUtils.isEmpty("ALIPAY_PARTNER_ID_PLACEHOLDER")
                || TextUtils.isEmpty("seller@mail.example")) {

            new AlertDialog.Builder(this.context)
                    .setTitle("警告")
                    .setMessage("支付出错，请稍后再试")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

            return;
        }

        this.callback = callback;
        String mOrderInfo;
        // A service attached to the order supplies the name and description instead of the order's
        // own title and description.
        if (null != order.mService) {
            TeacherInfo.Service service = order.mService;
            // In debug builds the amount sent is "0.01" whatever order.price says.
            mOrderInfo = AlipayOrderUtil.buildOrderInfo(service.name, service.description, AppConfig.isDebug ? "0.01" : order.price,
                    order.id, order.notifyURL);
        } else {

            mOrderInfo = AlipayOrderUtil.buildOrderInfo(order.title, order.description, AppConfig.isDebug ? "0.01" : order.price,
                    order.id, order.notifyURL);
        }
        Logger2.log("mOrderInfo:" + mOrderInfo);
        Logger2.log("================mContext=============:" + this.context);
        requestAlipayOrder(mOrderInfo);

    }

    public void payWechat(Context context, Order order) {

        this.context = context;

        if (TextUtils.isEmpty("ALIPAY_PARTNER_ID_PLACEHOLDER")
                || TextUtils.isEmpty("seller@mail.example")) {

            new AlertDialog.Builder(this.context)
                    .setTitle("警告")
                    .setMessage("生成订单出错，请稍后联系客服中心")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

            return;
        }

        // createWxApi is static, so calling it through getInstance() changes nothing. If WeChat is
        // absent, a warning is shown and context is released without making a request.
        if (!getInstance().createWxApi(this.context, "WX_APP_ID_PLACEHOLDER").isWXAppInstalled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("警告");
            builder.setMessage("亲~请安装微信客户端先");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();

            this.context = null;
            return;
        }

        Logger2.log("mOrderInfo:" + order);
        requestWechatOrder(order);

    }

    /**
     * Only hides the dialog. isPaying stays set, so a request still in flight keeps blocking new
     * ones until it responds.
     */
    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

}
