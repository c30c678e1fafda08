/*
 * Lets the user drag the first child sideways from one screen edge to close the hosting activity.
 * Touches go to a ViewDragHelper. It captures the child only through onEdgeDragStarted, because
 * tryCaptureView refuses every capture. The callback limits the drag to one direction, and on
 * release settles the child either back at 0 or fully off screen. computeScroll runs the settle
 * animation; once it ends with finishing set, it finishes the activity without a transition.
 */
package com.meldano.app.control;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Layout whose first child can be dragged away from the chosen edge (the drag must start at that
 * edge); released past a third of the width it slides out and the hosting activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, RIGHT
    }

    private DragEdge dragEdge = DragEdge.LEFT;
    private final ViewDragHelper dragHelper;
    private View target;
    private boolean finishing = false;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1.0 keeps the helper's normal touch-slop scale.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        // Matches the LEFT default of dragEdge; setDragEdge keeps the two in step.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        dragHelper.setEdgeTrackingEnabled(dragEdge == DragEdge.LEFT ? ViewDragHelper.EDGE_LEFT : ViewDragHelper.EDGE_RIGHT);
    }

    private View target() {
        // The first child is looked up once and kept, so replacing it later leaves the old view as
        // the drag target.
        if (target == null && getChildCount() > 0) target = getChildAt(0);
        return target;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a release has started finishing, new touches are no longer intercepted.
        if (target() == null || finishing) return false;
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (target() == null) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (finishing && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
            ((Activity) getContext()).overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Because direct captures are refused, a drag that does not begin at the tracked edge
            // never moves the child.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (target() != null) dragHelper.captureChildView(target, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // For the LEFT edge the child moves only rightwards, between 0 and the width; the
            // RIGHT edge mirrors this, between -width and 0.
            if (dragEdge == DragEdge.LEFT) return Math.max(0, Math.min(left, getWidth()));
            return Math.min(0, Math.max(left, -getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = releasedChild.getLeft();
            int width = getWidth();
            int finalLeft = 0;
            // Exits when the child is dragged past a third of the width or flung faster than 2000
            // px/s toward the exit. On a layout 900 px wide, a left of 301 is enough.
            if (dragEdge == DragEdge.LEFT && (left > width / 3 || xvel > 2000)) {
                finalLeft = width;
            } else if (dragEdge == DragEdge.RIGHT && (-left > width / 3 || xvel < -2000)) {
                finalLeft = -width;
            }
            // A settle back to 0 clears finishing, so computeScroll does not finish the activity.
            finishing = finalLeft != 0;
            dragHelper.settleCapturedViewAt(finalLeft, 0);
            invalidate();
        }
    }
}
