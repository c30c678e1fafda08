/*
 * Wraps a MotionEvent so callers read pointer coordinates through one interface. create tries the
 * multi-touch subclass and falls back to this base class if that class fails verification with a
 * VerifyError. The base class serves only the primary pointer and throws IllegalArgumentException
 * for any index above 0.
 */
package com.meldano.app.control.imagespre;

import android.view.MotionEvent;

public class MotionEventWrapper {

    protected MotionEvent event;

    private void validatePointerIndex(int pointerIndex) {
        // Only indexes above 0 are rejected; 0 and negative values fall through to the
        // single-pointer getX() or getY().
        if (pointerIndex > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        }
    }

    protected MotionEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public static MotionEventWrapper create(MotionEvent event) {
        try {
            // Falls back to single-pointer access if the multi-touch subclass fails verification
            return new MultiTouchMotionEvent(event);
        } catch (java.lang.VerifyError e) {
            return new MotionEventWrapper(event);
        }
    }

    public int getAction() {
        return this.event.getAction();
    }

    public float getX() {
        return this.event.getX();
    }

    public float getX(int pointerIndex) {
        validatePointerIndex(pointerIndex);
        return getX();
    }

    public float getY() {
        return this.event.getY();
    }

    public float getY(int pointerIndex) {
        validatePointerIndex(pointerIndex);
        return getY();
    }
}
