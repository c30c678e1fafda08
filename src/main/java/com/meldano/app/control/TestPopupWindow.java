/*
 * Shows a wrap-content popup at an anchor's on-screen position and sets delayPassed 2000 ms after
 * each show, so callers can tell whether the popup has been up that long. The flag only ever turns
 * true by itself; setDelayPassed is the way to clear it.
 */
package com.meldano.app.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meldano.app.R;
import com.evvelio.alibx.Logger2;

public class TestPopupWindow extends PopupWindow {
    private Context context;
    private boolean delayPassed = false;
    int[] location;

    public TestPopupWindow(Context context) {
        super(context);
        this.context = context;
        initPopup();
    }

    private void initPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.aa_test_popup, null);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the window underneath keeps key and input focus while the popup is up.
        setFocusable(false);
        setTouchable(true);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("onClick");
            }
        });

        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

    }

    public boolean isDelayPassed() {
        return delayPassed;
    }

    public void setDelayPassed(boolean delayPassed) {
        this.delayPassed = delayPassed;
    }

    public void showAt(View anchor) {
        location = new int[2];
        // Places the popup's top-left corner at the anchor's top-left, in screen coordinates.
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
        // The runnable goes to the anchor's message queue and runs on the UI thread.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayPassed = true;
            }
        }, 2000);
    }
}
