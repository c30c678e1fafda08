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
     * Returns null both when h() is empty and when it is not a BaseActivity, so callers must
     * null-check the result.
     */
    public BaseActivity getHostActivity() {
        if (EmptyUtils.isEmpty2(h())) return null;
        if (h() instanceof BaseActivity) return (BaseActivity) h();
        return null;
    }

    public BasePop(Context context) {
        super(context);
    }

    public void setClickListener(int id, final View.OnClickListener clickListener) {
        g(id).setOnClickListener(clickListener);
    }

    private void dismissOnClick(View v) {
        d();
    }

    /**
     * Every listed id gets the same handler, which ignores the clicked view and only calls d().
     */
    public void bindDismissClicks(int... ids) {
        for (int id : ids) g(id).setOnClickListener(this::dismissOnClick);
    }

    public BasePop setDismissCallback(ValueAction<BasePop> callback) {
        U(new BasePopupWindow.OnDismissListener() {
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
