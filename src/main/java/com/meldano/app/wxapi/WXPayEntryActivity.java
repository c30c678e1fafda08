/*
 * Receives WeChat SDK callbacks by passing each incoming intent to IWXAPI.handleIntent, with
 * itself as the handler. For a payment response it maps the result code to a flag, broadcasts the
 * flag inside the app's own package and finishes. It then passes the raw code to the static
 * pendingPayCallback, which is held through a WeakReference, and to App.wxPayListener.
 */
package com.meldano.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.meldano.app.App;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.order.PaymentHelper;
import com.meldano.app.ui.order.PaymentManager;
import com.evvelio.alibx.ScopeUtil;
import com.evvelio.alibx.Logger2;

import java.lang.ref.WeakReference;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused in onNewIntent, so onNewIntent relies on onCreate having
     * already run.
     */
    private IWXAPI wxApi;
    // 支付结果回调（弱引用）
    public static WeakReference<PaymentHelper.WxPayCallback> pendingPayCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentManager.getInstance();
        // The API object is obtained through PaymentManager, using the activity's context and the
        // app id string.
        wxApi = PaymentManager.createWxApi(context, "YOUR_WX_APP_ID");
        Logger2.log("-->" + wxApi.toString());
        // Dispatches the launching intent to onReq or onResp.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged.
        Logger2.log("onReq = " + req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        // All other response types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Logger2.log("errCode:" + resp.errCode + "-->" + resp.errStr + "-->" + resp.transaction);
            int wxFlag = 0;
            // 成功为 1，用户取消为 2，其余为 0
            switch (resp.errCode) {
                // Example: errCode 0 gives flag 1 and -2 gives flag 2, while -1 or any other
                // value, such as -5, gives 0.
                case 0:
                    wxFlag = 1;
                    break;
                case -1:
                    wxFlag = 0;
                    break;
                case -2:
                    wxFlag = 2;
                    break;
                default:
                    wxFlag = 0;
                    break;

            }
            // 1.把支付结果广播给主界面
            final int num = wxFlag;
            Intent intent = new Intent("action_wx_pay");
            intent.putExtra("num", num);
            // Restricting the broadcast to this package keeps other apps from receiving it.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            // finish() does not end this method, so the callbacks below still run.
            finish();
            // 2.WxPayCallback 回调
            if (pendingPayCallback != null && pendingPayCallback.get() != null) {
                // Callbacks receive the raw errCode, not the mapped flag.
                pendingPayCallback.get().onResult(resp.errCode);
            }
            // 3.通知 App 中登记的支付监听
            ScopeUtil.also(App.wxPayListener, callback -> callback.onResult(resp.errCode));
        }
    }

}
