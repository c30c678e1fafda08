/*
 * Shows and hides the soft keyboard through the InputMethodManager of the App context, and reports
 * keyboard height changes for one activity at a time. Height is read on each global layout pass by
 * comparing the decor view's bottom with the window's visible display frame. The listener, the
 * layout callback, the last reported height and the base offset live in static fields. A second
 * registerKeyboardListener call therefore replaces the first's listener, and
 * unregisterKeyboardListener detaches only the latest layout callback.
 */
package com.meldano.app.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.meldano.app.App;

import com.meldano.widget.core.ScreenUtils2;

public final class KeyboardUtils {

    private static OnKeyboardHeightListener heightListener;
    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Last height passed to the listener; a change is reported only when a new reading differs
     * from it.
     */
    private static int lastKeyboardHeight;
    /**
     * Offset seen while no keyboard is open, such as a navigation bar, subtracted from later
     * readings.
     */
    private static int baseOffset;


    /**
     * 隐藏输入法
     *
     * @param view 输入框
     */
    public static void hideSoftInput(View view) {
        if (view == null)
            return;
        // Moving focus to the parent takes it off the input field before hiding.
        View temp = (View) view.getParent();
        if (temp != null) {
            requestViewFocus(temp);
        }
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        // If the input method reports the keyboard is still shown, toggling hides it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN || resultCode == InputMethodManager.RESULT_SHOWN) {
                    KeyboardUtils.toggleSoftInput();
                }
            }
        });
    }

    /**
     * 显示输入法
     *
     * @param view 输入框
     */
    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        requestViewFocus(view);
        // A hidden result is answered with a toggle, and the SHOW_FORCED toggle below runs as well
        // without waiting for that result.
        imm.showSoftInput(view, 0, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN || resultCode == InputMethodManager.RESULT_HIDDEN) {
                    KeyboardUtils.toggleSoftInput();
                }
            }
        });
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    /**
     * 切换输入法状态
     * 在显示的时候会隐藏,在隐藏的时候会显示
     */
    public static void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    /**
     * 请求焦点
     *
     * @param view 要获取焦点的View
     */
    public static void requestViewFocus(View view) {
        if (view == null) return;
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }


    /**
     * 隐藏软键盘
     *
     * @param activity Activity ,用以获取当前焦点,从而获取当前焦点所在view的Token
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();

        // With nothing focused, a new unattached View is passed so hideSoftInput still has a view
        // to act on.
        if (view == null)
            view = new View(activity);
        hideSoftInput(view);
    }


    /**
     * 监听软键盘高度的变化,这里监听变化的方法是全局布局变化
     * 如果需要在Activity销毁的时候取消监听,可以调用 {@link #unregisterKeyboardListener(Activity)} 方法取消
     *
     * @param activity Activity
     * @param listener 监听器
     */
    public static void registerKeyboardListener(final Activity activity, final OnKeyboardHeightListener listener) {
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0)
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        final FrameLayout contentView = (FrameLayout) activity.findViewById(android.R.id.content);
        // Seeding with the current height means the first callback fires only on a real change.
        lastKeyboardHeight = getKeyboardHeight(activity);
        heightListener = listener;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The layout callback fires on any layout pass; the null check makes it do nothing
                // once unregisterKeyboardListener has cleared the listener.
                if (heightListener != null) {
                    int newHeight = getKeyboardHeight(activity);
                    if (lastKeyboardHeight != newHeight) {
                        heightListener.onHeightChanged(newHeight);
                        lastKeyboardHeight = newHeight;
                    }
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }


    /**
     * 获取键盘高度
     *
     * @param activity act
     * @return 键盘高度
     */
    private static int getKeyboardHeight(Activity activity) {
        View contentView = activity.getWindow().getDecorView();
        if (contentView == null) {
            return lastKeyboardHeight;
        }
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // With a 126-pixel navigation bar, a closed keyboard gives offset 126, which is stored as
        // baseOffset and reported as 0; an open keyboard giving 900 then reports 774. Any offset
        // up to the navigation bar height counts as no keyboard.
        int offset = Math.abs(contentView.getBottom() - r.bottom);

        if (offset <= ScreenUtils2.getNavigationBarHeight()) {
            baseOffset = offset;
            return 0;
        }

        return offset - baseOffset;
    }

    /**
     * 键盘高度监听器
     */
    public interface OnKeyboardHeightListener {
        /**
         * 高度变化
         *
         * @param height 变化后的高度
         */
        void onHeightChanged(int height);
    }


    /**
     * 解除全局布局监听器
     *
     * @param activity Activity
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void unregisterKeyboardListener(Activity activity) {
        // removeOnGlobalLayoutListener needs API 16, hence the annotation; it removes whichever
        // callback is stored in layoutListener.
        activity.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        heightListener = null;
        layoutListener = null;
    }
}
