/*
 * Base for popups built on BasePopupWindow, adding dismiss-on-click wiring, a typed dismiss
 * callback and a toast helper.
 */
package com.meldano.widget.pop;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;

import com.hjq.toast.ToastUtils;
import com.meldano.widget.evvelio.base.Callback;

import razerdp.basepopup.BasePopupWindow;

public abstract class BasePop extends BasePopupWindow {

    public BasePop(Context context) {
        super(context);
    }

    private void dismissOnClick(View v) {
        dismiss();
    }

    /**
     * Each id must exist in the popup's content, because the result of findViewById is used
     * directly, so call this after the content view is set.
     */
    public void bindDismissClicks(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(v -> dismissOnClick(v));
        }
    }

    public BasePop setOnDismissCallback(Callback<BasePop> callback) {
        setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.accept(BasePop.this);
            }
        });
        return this;
    }

    /**
     * Shows the popup in the middle of its activity's window.
     */
    public void showPopup() {
        showPopupWindow();
    }

    public void showToast(Object msg) {
        // String concatenation turns any object into text, so a null msg shows "null".
        ToastUtils.show(msg + "");
    }
}
