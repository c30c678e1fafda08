// Stand-in for the QQ open SDK (com.tencent.tauth, not served): there is no QQ here. QQ counts as
// not installed, login answers with an error and no session is ever valid, so callers take their
// failure paths; a test may set the static fields to walk the other paths.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    /** Whether isQQInstalled answers true; only a test sets it. */
    public static boolean sQQInstalled = false;
    /** What login hands to onComplete (e.g. a JSONObject with access_token); null makes it an error. Only a test sets it. */
    public static Object sLoginResponse = null;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        return sQQInstalled;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (sLoginResponse != null) {
            listener.onComplete(sLoginResponse);
        } else {
            listener.onError(new UiError(-1, "QQ is not installed", null));
        }
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (sQQInstalled) {
            listener.onComplete(new JSONObject());
        } else {
            listener.onError(new UiError(-1, "QQ is not installed", null));
        }
    }
}
