/*
 * Replaces the Gallery fling with a single one-item step, so a swipe moves by at most one item
 * however fast it is.
 */
package com.meldano.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 自定义Gallery，主要目的是为了实现Gallery滚动速度慢一些，且能实现触摸动作只滚一个的功能
 *
 */
public class LowSpeedGallery extends Gallery {

    public LowSpeedGallery(Context context) {
        super(context);
    }

    public LowSpeedGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LowSpeedGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 速度慢一点
     * (non-Javadoc)
     *
     * @see android.widget.Gallery#onFling(android.view.MotionEvent,
     * android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean result = false;
        // Horizontal distance from press to release; the velocity arguments are ignored.
        float x = e2.getX() - e1.getX();
        int minDragDistance = 20;
        // More than 20 px to the right (100 to 150 gives 50) acts as DPAD-left and steps to the
        // previous item, and more than 20 px to the left steps to the next. Within 20 px the fling
        // is not consumed.
        if (x > minDragDistance) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            result = true;
        } else if (x < -minDragDistance) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
