/*
 * Base activity that fills shared state in onCreate (database manager, user, context, config) and
 * gives subclasses a reusable loading popup, toasts, status bar styling and query parameters read
 * lazily from a "queryMap" intent extra. Touch and key dispatch are overridden. After
 * enableHideKeyboard, a tap outside the focused EditText hides the keyboard. Back is acted on at
 * key-down through backEnabled and the interceptBack hook. finish() can send the user to ACMain
 * when the activity was opened with a matching "from" extra.
 */
package com.meldano.app.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwner;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.meldano.app.bean.User;
import com.meldano.app.im.DatabaseManager;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.cus.LoadingPop;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.KeyboardUtils;
import com.meldano.app.utils.RxBusUtils;
import com.meldano.app.utils.UtilsK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends BaseAC implements View.OnClickListener, LifecycleOwner {
    public DatabaseManager dbUtil;
    public User user;

    private LoadingPop loadingPop;
    public Context context;
    /**
     * Filled on first use by loadQueryMap from the intent; while it is null or empty, every getter
     * tries to load it again.
     */
    private HashMap<String, String> queryMap;
    private boolean hideKeyboardOnTouch;
    private boolean backEnabled = true;

    /**
     * 自动取得参数
     */
    public String getQueryParam(String key) {
        // Recurses at most once, because a successful load leaves the map non-empty and the second
        // call goes straight to the lookup. Returns null both for an absent key and when no
        // parameters were passed.
        if (queryMap == null || queryMap.size() == 0) {

            if (loadQueryMap()) {
                return getQueryParam(key);
            }

            return null;

        }

        return queryMap.get(key);
    }

    public List<String> getQueryValues() {
        if (queryMap == null || queryMap.size() == 0) {

            if (loadQueryMap()) {
                return getQueryValues();
            }
            return new ArrayList<>();

        } else {
            // Each call returns a new list, and its order follows HashMap iteration, which is not
            // guaranteed.
            return new ArrayList<>(queryMap.values());
        }
    }

    public List<String> getQueryKeys() {
        if (queryMap == null || queryMap.size() == 0) {

            if (loadQueryMap()) {
                return getQueryKeys();
            }
            return new ArrayList<>();

        } else {
            return UtilsK.Companion.toList(queryMap.keySet());
        }
    }

    /**
     * Only a HashMap extra is accepted. A null intent, a missing extra or any other Serializable
     * type returns false and leaves queryMap unchanged.
     */
    private boolean loadQueryMap() {

        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Serializable serializableExtra = intent.getSerializableExtra("queryMap");
        if (serializableExtra == null) {
            return false;
        }

        if (serializableExtra instanceof HashMap) {
            queryMap = (HashMap<String, String>) serializableExtra;
        } else {
            return false;
        }


        // an empty map counts as not loaded, so callers do not retry endlessly
        return !queryMap.isEmpty();
    }

    @Override
    public void dismissLoading() {
        if (loadingPop != null) {
            loadingPop.dismiss();
        }
    }


    /**
     * Returns the builder without applying it, so the caller still has to call init(). A color int
     * of -1 is opaque white (0xFFFFFFFF) for both bars, and dark icons keep them readable on it.
     */
    public ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .navigationBarColorInt(-1)
                .navigationBarDarkIcon(true)
                .statusBarColorInt(-1)
                .fitsSystemWindows(true);
    }


    public ImmersionBar getImmersionBar() {
        return ImmersionBar.with(this);
    }

    public void enableHideKeyboard() {
        this.hideKeyboardOnTouch = true;
    }

    @Override
    public void showLoading() {
        showLoadingWithText(null);
    }

    /**
     * Creates the popup once and reuses it. While it is showing, only the text is replaced, so
     * repeated calls do not open a second popup.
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
        // The concatenation accepts any object, so a null argument shows the text "null".
        ToastUtils.show("" + text);
    }


    /**
     * backEnabled is never set back to true, so once disabled, Back stays consumed for the life of
     * this instance.
     */
    protected void disableBack() {
        backEnabled = false;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first ACTION_DOWN of Back, so a held key does not repeat it. If
        // Back is disabled or interceptBack returns true the event is consumed. Otherwise finish()
        // runs and the event is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (!backEnabled || interceptBack()) {
                return true;
            }
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Override to handle Back yourself. It is consulted only while Back is enabled, and returning
     * true skips finish().
     */
    public boolean interceptBack() {
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard hides at the start of a tap. The event
        // always goes on to super, so the touched view still receives it.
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
     * True only when the focused view is an EditText and the touch falls outside its window
     * rectangle, and the strict comparisons count an edge as outside. Example: an EditText at
     * (100, 200) sized 300x50 spans x 100–400 and y 200–250, so a touch at (50, 220) gives true
     * and one at (150, 220) gives false.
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
        CommonUtils.hideSoftInput(context);
        // When "from" is "from_external" or "from_splash", ACMain is started before this activity
        // closes, so closing leads to ACMain.
        if ("from_external".equals(getIntent().getStringExtra("from")) || "from_splash".equals(getIntent().getStringExtra("from"))) {
            startActivity(new Intent(context, ACMain.class));
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before any content view is set, so subclasses have to
        // call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;

        dbUtil = DatabaseManager.getInstance(this);
        user = User.getInstance(context);
        CommonUtils.initConfig(this);
        KeyboardUtils.requestViewFocus(findViewById(android.R.id.content));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is also hidden on leaving the screen, but only for activities that opted in
        // with enableHideKeyboard.
        if (hideKeyboardOnTouch) {
            KeyboardUtils.hideKeyboard(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    public void onLowMemory() {
        // Requests a garbage collection before the framework's own low-memory handling, and the VM
        // may ignore the request.
        System.gc();
        super.onLowMemory();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
