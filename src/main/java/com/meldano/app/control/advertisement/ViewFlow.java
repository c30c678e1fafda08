/*
 * Shows one adapter item at a time, with at most its two neighbours laid out one width to the left
 * and right, and moves between them by scrolling the whole view. Touches drag the scroll offset.
 * On release, snapTo animates a Scroller to -width, 0 or +width, and computeScroll then calls
 * showPosition, which rebuilds the three children around the new position and resets the scroll to
 * 0. A main-thread handler snaps forward every timeSpan milliseconds while autoFlow is on. The
 * indicator and the switch listener are told of each new position.
 */
package com.meldano.app.control.advertisement;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal banner that shows one adapter view at a time, swipes between neighbours and can flip
 * on its own every time span. The adapter may be endless (getCount() = Integer.MAX_VALUE); the
 * side buffer is then the number of real items, which the indicator shows.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Release speed in pixels per second above which a swipe changes the page whatever its
     * distance.
     */
    private static final int SNAP_VELOCITY = 600;
    private static final int MSG_FLOW = 1;

    private Adapter adapter;
    /**
     * -1 means nothing is shown yet, so the first showPosition is never skipped as unchanged.
     */
    private int currentPosition = -1;
    private View currentView, prevView, nextView;
    /**
     * Not taken from the adapter: callers set it to the real item count, which the indicator
     * reads.
     */
    private int mSideBuffer = 2;
    private long timeSpan = 3000;
    private boolean autoFlow = false;
    private boolean disableAutoLoop = false;
    private boolean dispatchTouchEnable = true;
    private FlowIndicator indicator;
    private ViewSwitchListener switchListener;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private float lastMotionX, downX, downY;
    private boolean dragging;
    /**
     * Direction of the pending snap (-1, 0 or 1), applied by computeScroll once the scroller
     * stops.
     */
    private int snapTarget = 0;

    private final Handler flowHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages still queued after autoflow was stopped or disabled end the chain here.
            if (msg.what != MSG_FLOW || !autoFlow || disableAutoLoop) return;
            // Does not advance from the last position or during a drag, but the next message is
            // still scheduled, so advancing resumes later.
            if (adapter != null && currentPosition + 1 < adapter.getCount() && !dragging) {
                snapTo(1);
            }
            // Each message schedules the next one, so a single start keeps the chain going until
            // stopAutoFlow removes it.
            sendEmptyMessageDelayed(MSG_FLOW, timeSpan);
        }
    };

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Resetting currentPosition makes showPosition rebuild the children even though the
            // position has not changed.
            int pos = currentPosition < 0 ? 0 : currentPosition;
            currentPosition = -1;
            showPosition(pos);
        }
    };

    public ViewFlow(Context context) {
        super(context);
        init(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface ViewSwitchListener {
        void onViewSwitched(View view, int position);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        this.switchListener = listener;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        this.indicator = flowIndicator;
        flowIndicator.setViewFlow(this);
    }

    /**
     * Number of real items; the indicator draws this many dots.
     */
    public void setmSideBuffer(int sideBuffer) {
        this.mSideBuffer = sideBuffer;
    }

    public int getViewsCount() {
        return mSideBuffer;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setDisableAutoLoop(boolean disable) {
        this.disableAutoLoop = disable;
        if (disable) stopAutoFlow();
    }

    public void setDispatchTouchEnable(boolean enable) {
        this.dispatchTouchEnable = enable;
    }

    public void startAutoFlow() {
        autoFlow = true;
        // Pending messages are removed first, so repeated calls do not start parallel chains.
        flowHandler.removeMessages(MSG_FLOW);
        if (!disableAutoLoop) flowHandler.sendEmptyMessageDelayed(MSG_FLOW, timeSpan);
    }

    public void startAutoFlowTimer() {
        startAutoFlow();
    }

    public void startAutoLoop() {
        startAutoFlow();
    }

    public void stopAutoFlow() {
        autoFlow = false;
        flowHandler.removeMessages(MSG_FLOW);
    }

    public void stopAutoFlowTimer() {
        stopAutoFlow();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the old adapter so that its changes no longer rebuild this view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        currentPosition = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            showPosition(0);
        } else {
            removeAllViewsInLayout();
            currentView = prevView = nextView = null;
        }
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public int getSelectedItemPosition() {
        return currentPosition;
    }

    @Override
    public void setSelection(int position) {
        showPosition(position);
    }

    private View obtain(int position) {
        // Out-of-range neighbours become null; onLayout skips them, and the drag code treats them
        // as an edge.
        if (adapter == null || position < 0 || position >= adapter.getCount()) return null;
        // No convertView is passed, so each rebuild creates new item views.
        View child = adapter.getView(position, null, this);
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addViewInLayout(child, -1, lp, true);
        return child;
    }

    private void showPosition(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            removeAllViewsInLayout();
            currentView = prevView = nextView = null;
            return;
        }
        // Clamped into the adapter's range: with 5 items, showPosition(7) shows item 4.
        position = Math.max(0, Math.min(position, adapter.getCount() - 1));
        if (position == currentPosition) return;
        // Stops any running animation so it does not keep scrolling the new children.
        scroller.forceFinished(true);
        removeAllViewsInLayout();
        currentPosition = position;
        prevView = obtain(position - 1);
        currentView = obtain(position);
        nextView = obtain(position + 1);
        // The new current view sits at 0, so the offset left by the finished snap is cleared.
        scrollTo(0, 0);
        requestLayout();
        invalidate();
        if (indicator != null) indicator.onViewSwitched(currentView, currentPosition);
        if (switchListener != null) switchListener.onViewSwitched(currentView, currentPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxChild = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets the exact width and a height spec that keeps the parent's mode:
            // exact stays exact, AT_MOST is capped at the given height, and UNSPECIFIED stays
            // unspecified.
            int hSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
            maxChild = Math.max(maxChild, child.getMeasuredHeight());
        }
        // Unless the height is fixed, the view takes the tallest child's height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, maxChild);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Neighbours sit one full width off each side, so a scroll of plus or minus the width
        // shows one of them exactly.
        layoutChild(prevView, -width, b - t);
        layoutChild(currentView, 0, b - t);
        layoutChild(nextView, width, b - t);
    }

    private void layoutChild(View child, int left, int height) {
        if (child == null) return;
        child.layout(left, 0, left + child.getMeasuredWidth(), Math.max(height, child.getMeasuredHeight()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touches disabled, every event is refused before it reaches this view or its
        // children.
        if (!dispatchTouchEnable) return false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = ev.getX();
                downY = ev.getY();
                // A touch that lands during a running snap is taken over at once.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A drag starts only after a move past touch slop that is more horizontal than
                // vertical; the parents are then asked not to intercept the gesture.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) scroller.abortAnimation();
                downX = lastMotionX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                int delta = (int) (lastMotionX - ev.getX());
                lastMotionX = ev.getX();
                int next = getScrollX() + delta;
                // There is no overscroll toward a missing neighbour: at the first item, dragging
                // rightwards keeps the scroll at 0.
                if ((next < 0 && prevView == null) || (next > 0 && nextView == null)) next = 0;
                // Limited to one width in either direction, where the neighbours are laid out.
                scrollTo(Math.max(-getWidth(), Math.min(getWidth(), next)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, which are compared with SNAP_VELOCITY.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                int third = getWidth() / 3;
                // A rightward fling, or a scroll more than a third of the width to the left, goes
                // to the previous item. With a width of 900, a scrollX of -301 is enough.
                if ((velocity > SNAP_VELOCITY || getScrollX() < -third) && prevView != null) {
                    snapTo(-1);
                } else if ((velocity < -SNAP_VELOCITY || getScrollX() > third) && nextView != null) {
                    snapTo(1);
                } else {
                    snapTo(0);
                }
                // Restarting the timer makes the banner wait a full timeSpan after the user lets
                // go.
                if (autoFlow) startAutoFlow();
                return true;
        }
        return true;
    }

    private void snapTo(int direction) {
        snapTarget = direction;
        int dx = direction * getWidth() - getScrollX();
        // The duration is twice the distance in ms, capped at 600, so the remaining 200 px take
        // 400 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (snapTarget != 0 && scroller.isFinished()) {
            int target = currentPosition + snapTarget;
            snapTarget = 0;
            showPosition(target);
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null) indicator.onScrolled(h, v, oldh, oldv);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer chain while detached. The autoFlow flag is kept, so onAttachedToWindow
        // restarts the chain.
        flowHandler.removeMessages(MSG_FLOW);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFlow) startAutoFlow();
    }
}
