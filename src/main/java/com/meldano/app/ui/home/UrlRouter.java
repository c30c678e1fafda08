package com.meldano.app.ui.home;

import android.content.Context;
import android.text.TextUtils;

/**
 * Opens a link from a list item: meldano:// links open their screen, http links open in ACWebview
 * with the given title.
 */
public final class UrlRouter {
    private UrlRouter() {
    }

    public static void open(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) return;
        DeepLinkRouter.openWebViewWithUrl(context, url, title);
    }
}
