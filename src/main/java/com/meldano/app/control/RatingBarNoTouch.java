/*
 * Shows a rating that cannot be changed: setIsIndicator blocks input, and onTouchEvent discards
 * every touch.
 */
package com.meldano.app.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

/**
 * Read-only rating bar: shows a score and ignores touches.
 */
public class RatingBarNoTouch extends RatingBar {

    public RatingBarNoTouch(Context context) {
        super(context);
        setIsIndicator(true);
    }

    public RatingBarNoTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsIndicator(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves each touch unhandled, so it goes back up to the parent.
        return false;
    }
}
