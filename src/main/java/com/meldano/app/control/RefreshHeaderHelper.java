/*
 * A shared helper that applies fixed pull, timing and resistance settings to a
 * PtrClassicFrameLayout. It installs a new RefreshHeader as both the header view and a UI handler,
 * so the header receives the position callbacks it uses to switch hints.
 */
package com.meldano.app.control;

import android.content.Context;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class RefreshHeaderHelper {
    private static RefreshHeaderHelper instance;
    private static final byte[] lock = new byte[0];
    private int bgColor = 0;

    private RefreshHeaderHelper () { }

    public final static RefreshHeaderHelper getInstance () {
        // The single instance is created lazily under the lock, so concurrent first calls get the
        // same object.
        synchronized (lock) {
            if (instance == null) {
                instance = new RefreshHeaderHelper();
            }
            return instance;
        }
    }

    public void setHeaderBgColor (int color) {
        bgColor = color;
    }

    public void setupHeader (Context context, PtrClassicFrameLayout refreshHeader) {
        refreshHeader.setLoadingMinTime(500);
        refreshHeader.setResistance(1.7f);
        refreshHeader.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshHeader.setDurationToClose(200);
        refreshHeader.setDurationToCloseHeader(1000);
        // With pull-to-refresh false, the refresh starts on release, and
        // RefreshHeader.showReleaseHint then shows the release text.
        refreshHeader.setPullToRefresh(false);
        refreshHeader.setKeepHeaderWhenRefresh(true);

        RefreshHeader header = new RefreshHeader(context);
        // A nonzero color is passed only to the next header built and then reset, so 0 means no
        // color.
        if (bgColor != 0) {
            header.setHeaderBg(bgColor);
            bgColor = 0;
        }
        // The same header is the header view and gets the pull position callbacks.
        refreshHeader.setHeaderView(header);
        refreshHeader.addPtrUIHandler(header);
    }
}
