/*
 * Receives a link as intent data, opens the text after "uid=" in the app's web view, and closes
 * itself one second later.
 */
package com.meldano.app.ui.more;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.evvelio.alibx.Logger2;

public class ACJumpForTextView extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleJump();
    }

    private void handleJump() {
        Uri data = getIntent().getData();

        if (data == null){
            finish();
            return;
        }
        Logger2.log(data.toString());
        String dataStr = data.toString();

        Logger2.log(dataStr);

        // 取 "uid=" 之后的部分作为要打开的网址
        if (dataStr.contains("uid")) {
            if (dataStr.indexOf("uid") > 0) {
                String uid = dataStr.substring(dataStr.indexOf("uid") + 4, dataStr.length());
                Logger2.log(uid);
                DeepLinkRouter.openWebViewWithUrl(context, uid, "");
            }
        }

        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }
}
