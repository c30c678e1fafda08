/*
 * Wraps a ListView whose first header row is a FrameLayout holding the zoom view beneath the
 * header view. dispatchTouchEvent takes vertical drags while the list is at its top and grows the
 * header container by half the finger's travel, never below the height given to
 * setHeaderLayoutParams. On up or cancel it sets that height back at once. onScroll, registered as
 * the list's scroll listener, shifts the zoom view down by half of the header row's scrolled-off
 * distance when parallax is on. Pulling works only after setHeaderLayoutParams has supplied a
 * positive height.
 */
package com.meldano.app.control.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose first row is a header over a zoom view (a picture). Pulling down at the top
 * stretches the header and the zoom view grows with it; on release it springs back. With parallax
 * on, the zoom view scrolls at half speed when the list scrolls up.
 */
public class PullToZoomListViewEx extends LinearLayout implements IPullToZoom<ListView>, AbsListView.OnScrollListener {

    /**
     * Divides finger travel; a 40 px drag grows the header by 20 px.
     */
    private static final float FRICTION = 2.0f;

    private final ListView listView;
    private final FrameLayout headerContainer;
    private View headerView;
    private View zoomView;
    /**
     * Resting header height; zero or a negative layout constant such as MATCH_PARENT turns pulling
     * off in dispatchTouchEvent.
     */
    private int headerHeight = 0;
    private boolean parallax = true;
    private boolean zooming = false;
    private boolean zoomEnabled = true;
    private boolean hideHeader = false;
    /**
     * Y of the last touch seen; -1 means no gesture is under way, so the next MOVE starts from its
     * own Y with dy 0.
     */
    private float lastY = -1;

    public PullToZoomListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerContainer = new FrameLayout(context);
        // As a list header the container is position 0 and scrolls with the rows, which atTop and
        // onScroll rely on.
        listView.addHeaderView(headerContainer);
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        headerHeight = params.height;
        headerContainer.setLayoutParams(params);
    }

    public void setParallex(boolean parallax) {
        this.parallax = parallax;
    }

    public void setHeaderView(View headerView) {
        if (this.headerView != null) headerContainer.removeView(this.headerView);
        this.headerView = headerView;
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setZoomView(View zoomView) {
        if (this.zoomView != null) headerContainer.removeView(this.zoomView);
        this.zoomView = zoomView;
        // Index 0 puts the zoom view below the header view in the frame's drawing order, whichever
        // setter runs first.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public View getZoomView() {
        return zoomView;
    }

    @Override
    public ListView getPullRootView() {
        return listView;
    }

    @Override
    public boolean isParallax() {
        return parallax;
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
    }

    @Override
    public boolean isZooming() {
        return zooming;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return zoomEnabled;
    }

    @Override
    public boolean isHideHeader() {
        return hideHeader;
    }

    /**
     * An empty list counts as being at the top; otherwise the first row must be position 0 and not
     * scrolled above the list's top.
     */
    private boolean atTop() {
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // Without layout params there is nothing to resize yet.
        if (lp == null) return;
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (zoomEnabled && headerHeight > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastY < 0) lastY = ev.getY();
                    float dy = (ev.getY() - lastY) / FRICTION;
                    lastY = ev.getY();
                    int current = headerContainer.getHeight();
                    // A pull starts only on a downward drag, but once the header is stretched
                    // upward drags are taken too, so it shrinks before the list scrolls: at 300 px
                    // with a 250 px rest, dy -30 gives 270 and dy -80 gives max(250, 220) = 250.
                    if (atTop() && (dy > 0 || current > headerHeight)) {
                        zooming = true;
                        setHeaderHeight(Math.max(headerHeight, (int) (current + dy)));
                        // Returning without calling super keeps the move from the ListView, so it
                        // does not scroll while the header stretches.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (zooming) {
                        zooming = false;
                        setHeaderHeight(headerHeight);
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!parallax || zoomView == null || listView.getChildCount() == 0) return;
        if (firstVisibleItem == 0) {
            // The header's top is negative once scrolled up: a top of -100 gives a translation of
            // 50, so the zoom view moves at half speed. Past position 0 the last translation
            // stays.
            zoomView.setTranslationY(-listView.getChildAt(0).getTop() / 2f);
        }
    }
}
