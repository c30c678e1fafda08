/*
 * A FrameLayout that measures the vertical speed of each touch gesture without changing the
 * events, and reports it to an OnFlingListener. ACTION_DOWN starts a new VelocityTracker and calls
 * onTouchDown. Moves feed the tracker, and up or cancel computes the Y velocity, frees the tracker
 * and passes the value to onFling. Every event then goes on to the children.
 */
package com.meldano.app.ui.school;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlideContainer extends FrameLayout {
    private Context context;

    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private int maxFlingVelocity;

    public SlideContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initConfig(attrs);
    }

    private void initConfig(AttributeSet attrs) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                // Any tracker left from an earlier gesture is recycled before a new one is
                // obtained, so each gesture is measured on its own.
                velocityTracker = VelocityTracker.obtain();
                downX = event.getX();
                downY = event.getY();
                if (eventListener != null) {
                    eventListener.onTouchDown();
                }
                return super.dispatchTouchEvent(event);
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The final event is added before computing, so the release itself counts. The
                // result is in pixels per second, capped at the maximum fling speed, and it is
                // negative for upward motion.
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (eventListener != null) {
                    eventListener.onFling(velocityY);
                }
                return super.dispatchTouchEvent(event);
            }
            case MotionEvent.ACTION_MOVE: {
                // Only moves and the final up or cancel feed the tracker that ACTION_DOWN created.
                velocityTracker.addMovement(event);
                return super.dispatchTouchEvent(event);
            }
            default:
                return super.dispatchTouchEvent(event);
        }
    }

    public interface OnFlingListener {
        public void onFling(int velocityY);
        public void onTouchDown();
    }

    private OnFlingListener eventListener;

    public void setEventListener(OnFlingListener mListener) {
        this.eventListener = mListener;
    }
}
