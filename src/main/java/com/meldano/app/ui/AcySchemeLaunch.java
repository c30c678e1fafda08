/*
 * Routes push and deep-link payloads, given as a JSON string, either to a native page through
 * DeepLinkRouter or to the in-app web view. The activity takes the payload from the "data" query
 * parameter of the intent URI, or else from the "data" extra, and then finishes. When the static
 * ready flag is set the payload is handled at once. Otherwise it is parked in the static data
 * field and the splash screen is started.
 */
package com.meldano.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meldano.app.ui.home.ACWebview;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AppUpdateRequests;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * <p>Scheme 唤醒
 */
public class AcySchemeLaunch extends Activity {

    /**
     * Static state shared with other screens: ready decides whether payloads are handled at once,
     * and data holds one pending payload, with a later one overwriting an earlier one.
     */
    public static boolean ready = false;
    public static String data;

    public static void handleScheme(Context context, String scheme) {
        try {
            // If decoding fails, the error is logged and the raw string is kept, so parsing still
            // goes ahead.
            scheme = URLDecoder.decode(scheme, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.log(e);
        }
        Logger2.log("通知实际内容：" + scheme);
        CommonUtils.setBadgeCount(context, 0);

        try {
            // Any parsing or launch error is caught and logged, so a malformed payload opens
            // nothing.
            JSONObject jo = new JSONObject(scheme);
            String t = jo.optString("t");// 标题
            int m = jo.optInt("m", 1);// 打开页面类型 (1, 原生主要页面 OpenUrl & 2, 内置Webview打开)
            String u = jo.optString("u");// URL
            String c = jo.optString("c");
            String i = jo.optString("i");
            AppUpdateRequests.postAppStat("", "push", u);
            Intent intent = null;
            // A missing "m" defaults to 1. Any value other than 1 or 2 leaves intent null, so only
            // the stat post happens.
            switch (m) {
                case 1// 原生主要页面
                    :
                    intent = DeepLinkRouter.buildIntentFromUrl(context, u, false);
                    break;
                case 2// 内置Webview打开
                    :
                    intent = new Intent(context, ACWebview.class);
                    intent.putExtra("url", u);
                    intent.putExtra("title", t);
                    intent.putExtra("from", "from_external");
                    // A unique action keeps each web-view intent distinct from earlier ones that
                    // would otherwise match.
                    intent.setAction(String.valueOf(System.nanoTime()));
                    break;
            }
            if (intent != null) context.startActivity(intent);
        } catch (Exception e) {
            Logger2.log(e);
        }
    }

    public static void launchFromExternal(Context context, String scheme) {
        if (context == null) return;
        if (TextUtils.isEmpty(scheme)) return;
        Intent i = new Intent(context, AcySchemeLaunch.class);
        // NEW_TASK lets a non-Activity context start this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("data", scheme);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        Uri uri = intent.getData();
        String data;
        // A URI takes precedence over the extra: if there is a URI but no data parameter, the
        // extra is not read and the screen just finishes.
        if (uri != null) {
            data = uri.getQueryParameter("data");
        } else {
            data = intent.getStringExtra("data");
        }

        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }
        
        if (ready) {
            handleScheme(this, data);
        } else {
            // keep the payload until the app has started through the splash screen
            AcySchemeLaunch.data = data;

            Intent open = new Intent(this, ACSplash.class);
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(open);
        }

        // Reached on every path, so this activity never stays open with UI of its own.
        finish();
    }

}
