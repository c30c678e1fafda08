package com.meldano.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.BusMng;
import com.evvelio.alibx.Logger2;

/**
 * WeChat SDK entry for sign-in (SendAuth, started by CommonUtils.loginWithWechat). An authorised
 * sign-in's code goes out as the "action_wx_login" broadcast and to the BusMng.subscribeWxLogin
 * subscribers (the sign-in buttons, the account-security screen); any other answer just closes.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id as the sign-in request.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        // handleIntent answers false when the intent holds no SDK result; nothing will come then.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger2.log("wx resp type:" + resp.getType() + " errCode:" + resp.errCode + " " + resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            WxLoginBroadcaster.broadcastLoginCode(this, code);
            BusMng.INSTANCE.postWxLogin(code);
        }
        finish();
    }
}
