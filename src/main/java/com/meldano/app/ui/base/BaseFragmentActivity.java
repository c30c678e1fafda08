/*
 * FragmentActivity counterpart of the base activity. onCreate fills the public database manager,
 * user and context fields, and subclasses get a reusable loading popup, toasts, status bar styling
 * and hide-keyboard-on-outside-tap. There is no query-parameter or Back-key handling here, and
 * finish() sends the user to ACMain only for the "from_external" entry.
 */
package com.meldano.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.meldano.app.bean.User;
import com.meldano.app.im.DatabaseManager;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.cus.LoadingPop;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.KeyboardUtils;
import com.meldano.app.utils.RxBusUtils;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    public DatabaseManager dbUtil;
    public User user;

    private LoadingPop loadingPop;
    public Context context;
    private boolean hideKeyboardOnTouch;

    /**
     * Same white (-1) bar colors and dark icons as the base activity builder, but without
     * keyboardEnable. The returned builder still needs init().
     */
    public ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColorInt(-1)
                .navigationBarDarkIcon(true)
                .statusBarColorInt(-1)
                .fitsSystemWindows(true);
    }

    public void showLoading() {
        showLoadingWithText(null);
    }

    /**
     * The single popup is created lazily and reused, and a call while it is showing only swaps the
     * message.
     */
    public synchronized void showLoadingWithText(String text) {
        if (loadingPop == null) {
            loadingPop = new LoadingPop(this);
        }
        if (!loadingPop.isShowing()) {
            loadingPop.setMessage(text);
            loadingPop.showPopupWindow();
        } else {
            loadingPop.setMessage(text);
        }

    }

    public void showToast(Object text) {
        ToastUtils.show("" + text);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hideKeyboardOnTouch) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isOutsideEditText(v, ev)) {
                    KeyboardUtils.hideSoftInput(v);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only for a focused EditText touched outside its window rectangle, with edges counted as
     * outside. No focus or any other focused view gives false.
     */
    private boolean isOutsideEditText(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish() {
        // context holds this after onCreate, so the cast reads this activity's own intent. Only
        // "from_external" starts ACMain here.
        if ("from_external".equals(((Activity)context).getIntent().getStringExtra("from"))) {
            startActivity(new Intent(context, ACMain.class));
        }
        super.finish();
    }

    public void dismissLoading() {
        if (loadingPop != null) {
            loadingPop.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, so subclasses call super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;

        dbUtil = DatabaseManager.getInstance(this);
        user = User.getInstance(context);
        CommonUtils.initConfig(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hideKeyboardOnTouch) {
            KeyboardUtils.hideKeyboard(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusUtils.unregister(this);
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onStop() {
        super.onStop();
    }
}
