package com.meldano.app.share;

import android.app.Activity;

import com.hjq.toast.ToastUtils;

/**
 * Share failure messages shown to the user.
 */
public class ShareToast {

    public static void show(Activity activity, String message) {
        ToastUtils.show(message);
    }
}
