package com.meldano.app.ui.pop;

import android.content.Context;
import android.view.View;

import com.hjq.toast.ToastUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.evvelio.recycler.ValueAction;

import razerdp.basepopup.BasePopupWindow;

@Deprecated
public abstract class BasePop extends BasePopupWindow {

    /**
     * Returns null both when getContext() is empty and when it is not a BaseActivity, so callers
     * must null-check the result.
     */
    public BaseActivity getHostActivity() {
        if (EmptyUtils.isBlank(getContext())) return null;
        if (getContext() instanceof BaseActivity) return (BaseActivity) getContext();
        return null;
    }

    public BasePop(Context context) {
        super(context);
    }

    public void setClickListener(int id, final View.OnClickListener clickListener) {
        findViewById(id).setOnClickListener(clickListener);
    }

    private void dismissOnClick(View v) {
        dismiss();
    }

    /**
     * Every listed id gets the same handler, which ignores the clicked view and only calls
     * dismiss().
     */
    public void bindDismissClicks(int... ids) {
        for (int id : ids) findViewById(id).setOnClickListener(this::dismissOnClick);
    }

    /**
     * Shows the popup in the middle of its activity's window.
     */
    public void show() {
        showPopupWindow();
    }

    public BasePop setDismissCallback(ValueAction<BasePop> callback) {
        setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.call(BasePop.this);
            }
        });
        return this;
    }

    /**
     * The concatenation turns any object into text, so a null message shows as "null".
     */
    public void showToast(Object msg) {
        ToastUtils.show(msg + "");
    }
}
