/*
 * A LinearLayout that reports its own clicks from dispatchTouchEvent, before any child sees the
 * touch. A click fires when the finger lifts less than the system touch slop, horizontally, from
 * where it went down. Every event is still passed on to the children afterwards.
 */
package com.meldano.app.ui.course.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class ClickLinearLayout extends LinearLayout {
    private View.OnClickListener clickListener;
    private float downX;
    private float touchSlop;

    public ClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Being clickable lets the layout claim the down event when no child does, so the rest of
        // the gesture, including the up, keeps arriving here.
        setClickable(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    // Reports a click when the horizontal movement between down and up stays within the touch slop
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ANDing with the masked action leaves only the action code, so pointer-index bits never
        // reach the switch.
        int eventCode = ev.getAction() & ev.getActionMasked();
        float x = ev.getX();
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                break;
            case MotionEvent.ACTION_UP:
                // Only horizontal distance counts, and the test is strict: with a slop of 24, a
                // down at 100 and an up at 120 give 20, which is a click, while an up at 124 is
                // not.
                if (Math.abs(x - downX) < touchSlop) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is stored here instead of being passed to the framework, so the only clicks
        // delivered are the ones fired from dispatchTouchEvent.
        clickListener = l;
    }
}
