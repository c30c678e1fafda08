/*
 * ViewPager that shares horizontal drags with the current page's TouchImageView. It intercepts or
 * handles a touch only when the image reports that the pager may scroll, or when the image sits at
 * its left or right edge and the finger moves away from that edge. computeDelta stores the down
 * point and measures later travel from it. currentImageView is assigned by
 * UrlPagerAdapter.setPrimaryItem, and while it is null the pager takes no touches.
 */
package com.meldano.app.control.imagespre;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class GalleryViewPager extends ViewPager {
    private PointF downPoint;
    /**
     * Image of the primary page, set by the adapter. While it is null, both touch methods return
     * false.
     */
    public TouchImageView currentImageView;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null for ACTION_DOWN and for actions other than move or up. For move and up it
     * returns {dx, dy} of pointer 0 relative to the last down point: a down at x=300 and a move to
     * x=220 gives delta[0] = -80, a leftward drag.
     */
    private float[] computeDelta(MotionEvent event) {
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        float[] delta = null;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                this.downPoint = new PointF(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                PointF currentPoint = new PointF(event.getX(0), event.getY(0));
                delta = new float[2];
                delta[0] = currentPoint.x - downPoint.x;
                delta[1] = currentPoint.y - downPoint.y;
                break;
        }
        return delta;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // On ACTION_UP the pager sees the event first, so a drag it started is ended even when
            // a later branch returns false.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                super.onInterceptTouchEvent(event);
            }
            float[] delta = computeDelta(event);

            if (currentImageView == null) {
                return false;
            }

            if (currentImageView.pagerCanScroll()) {
                return super.onInterceptTouchEvent(event);
            }

            // At the right edge a leftward drag (dx < 0) goes to the pager to reach the next page;
            // the left-edge case mirrors it with dx > 0.
            if (delta != null && currentImageView.onRightSide && delta[0] < 0) {
                return super.onInterceptTouchEvent(event);
            }

            if (delta != null && currentImageView.onLeftSide && delta[0] > 0) {
                return super.onInterceptTouchEvent(event);
            }

            // A down event (null delta) at either edge is passed to super, so the pager records
            // where a possible swipe starts.
            if (delta == null && (currentImageView.onLeftSide || currentImageView.onRightSide)) {
                return super.onInterceptTouchEvent(event);
            }
        } catch (Exception e) {
        }

        // Reached when no rule applies or an exception was caught, which leaves the gesture with
        // the child view.
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Applies the same rules as onInterceptTouchEvent, but without the exception guard.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(event);
        }

        float[] delta = computeDelta(event);

        if (currentImageView == null) {
            return false;
        }

        if (currentImageView.pagerCanScroll()) {
            return super.onTouchEvent(event);
        }

        if (delta != null && currentImageView.onRightSide && delta[0] < 0) {
            return super.onTouchEvent(event);
        }

        if (delta != null && currentImageView.onLeftSide && delta[0] > 0) {
            return super.onTouchEvent(event);
        }

        if (delta == null && (currentImageView.onLeftSide || currentImageView.onRightSide)) {
            return super.onTouchEvent(event);
        }

        return false;
    }
}
