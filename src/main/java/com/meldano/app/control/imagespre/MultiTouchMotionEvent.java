/*
 * Multi-pointer variant of MotionEventWrapper that forwards getX(int) and getY(int) to the event's
 * per-pointer accessors, so indexes above 0 are accepted.
 */
package com.meldano.app.control.imagespre;

import android.view.MotionEvent;

public class MultiTouchMotionEvent extends MotionEventWrapper {

    protected MultiTouchMotionEvent(MotionEvent event) {
        super(event);
    }

    @Override
    public float getX(int pointerIndex) {
        return this.event.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return this.event.getY(pointerIndex);
    }
}
