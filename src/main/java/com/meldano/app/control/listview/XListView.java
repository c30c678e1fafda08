/*
 * Extends ListView with a header that grows while the user drags down at the top and starts a
 * refresh when released past refreshHeight, plus a footer that asks for more rows when the end
 * comes into view or the footer is tapped. The list is its own scroll listener and forwards events
 * to the caller's, so its end check in onScroll runs whatever the caller sets. Refresh and
 * load-more report to one IXListViewListener, and the caller ends them with stopRefresh() or
 * stopLoadMore(); until then pullRefreshing or pullLoading blocks a new start. A Scroller animates
 * the header height back after release.
 */
package com.meldano.app.control.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-down refresh (ListHeaderView) and load-more (ListFooterView). The footer is
 * not attached until addFooterView() is called, so an empty list shows none. Reaching the last row
 * or tapping the footer loads more while load-more is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Length in milliseconds of the header's animation back after release.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Finger travel is divided by this before it is added to the header, so a 90 px drag opens it
     * by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    // 头部状态: 0 普通, 1 松开刷新, 2 刷新中
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * -1 means no gesture is being tracked.
     */
    private float lastY = -1;
    private Scroller scroller;
    private OnScrollListener scrollListener;
    private IXListViewListener listViewListener;

    private ListHeaderView headerView;
    /**
     * 60 dp: the pull needed to start a refresh, and the height the header keeps while refreshing.
     */
    private int refreshHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    private ListFooterView footerView;
    private boolean enablePullLoad = false;
    private boolean pullLoading = false;
    private boolean showFooterEnd = false;
    private String footerText;
    private String refreshTime;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        scroller = new Scroller(context, new android.view.animation.DecelerateInterpolator());
        // Registers this list through super; the overridden setOnScrollListener only stores the
        // caller's listener, so callers can't displace the list's own handling.
        super.setOnScrollListener(this);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = new ListHeaderView(context);
        // The header is added here, before any adapter can be set, and is not selectable.
        addHeaderView(headerView, null, false);
        footerView = new ListFooterView(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMoreInternal();
            }
        });
        // Prepares the footer's content though the footer itself is not attached yet.
        updateFooter();
    }

    /**
     * Listener for refresh and load-more.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * These subinterfaces add no methods; any of them can be passed to setXListViewListener().
     */
    public interface XListViewListener extends IXListViewListener {
    }

    public interface XListListener extends IXListViewListener {
    }

    public interface IFreshable extends IXListViewListener {
    }

    /**
     * Scroll listener that is also told while the list is scrolling by touch.
     */
    public interface XListViewScrollListener extends OnScrollListener {
        void onViewScrolling(View v);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // Hides the header at once but leaves a running refresh flag as it is.
        if (!enable) headerView.setVisiableHeight(0);
    }

    public void enablePullRefresh() {
        setPullRefreshEnable(true);
    }

    public void setPullLoadEnable(boolean enable) {
        setPullLoadEnable(enable, false, null);
    }

    /**
     * @param enable     load more when the end is reached
     * @param showFooter with load-more off, keep the footer showing the end text
     */
    public void setPullLoadEnable(boolean enable, boolean showFooter) {
        setPullLoadEnable(enable, showFooter, null);
    }

    public void setPullLoadEnable(boolean enable, boolean showFooter, String text) {
        enablePullLoad = enable;
        // showFooterEnd can only be true while load-more is off, so updateFooter() never meets
        // both modes at once.
        showFooterEnd = !enable && showFooter;
        footerText = text;
        // Turning load-more off clears an unfinished load, so a later enable isn't blocked by it.
        if (!enable) pullLoading = false;
        updateFooter();
    }

    public void setLoadMoreEnable(boolean enable, boolean showFooter) {
        setPullLoadEnable(enable, showFooter);
    }

    public void setPullEnabled(boolean enable, boolean showFooter) {
        setPullLoadEnable(enable, showFooter);
    }

    /**
     * Only sets the load-more flags through setPullLoadEnable(); it does not call onLoadMore().
     * The same holds for startLoading().
     */
    public void startLoad(boolean enable, boolean showFooter) {
        setPullLoadEnable(enable, showFooter);
    }

    public void startLoading(boolean enable, boolean showFooter) {
        setPullLoadEnable(enable, showFooter);
    }

    private void updateFooter() {
        if (enablePullLoad) {
            footerView.showContent();
            // The footer shares the header's state values and mirrors pullLoading.
            footerView.setState(pullLoading ? STATE_LOADING : STATE_NORMAL);
        } else if (showFooterEnd) {
            footerView.showContent();
            footerView.setFooterText(footerText);
        } else {
            footerView.hideContent();
            footerView.setFooterText(null);
        }
    }

    /**
     * Attaches the load-more footer unless it is attached already.
     */
    public void addFooterView() {
        // The count check keeps the footer from being attached twice when this or any of its
        // aliases below is called again.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
        }
        updateFooter();
    }

    public void addFooter() {
        addFooterView();
    }

    public void attachFooterView() {
        addFooterView();
    }

    public void showFooter() {
        addFooterView();
    }

    public void addLoadMoreFooter() {
        addFooterView();
    }

    /**
     * Only attaches the footer; no load starts here.
     */
    public void startLoadMore() {
        addFooterView();
    }

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    public void setRefreshTime(String time) {
        this.refreshTime = time;
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public void stopRefresh() {
        // The header animates back only if a refresh was running; its state is reset either way.
        if (pullRefreshing) {
            pullRefreshing = false;
            resetHeaderHeight();
        }
        headerView.setState(STATE_NORMAL);
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
        }
        // If load-more is still enabled the footer returns to its normal state.
        updateFooter();
    }

    /**
     * Shows the header refreshing and tells the listener, as a pull past the threshold would.
     */
    public void startRefresh() {
        // Repeated calls during a refresh don't call onRefresh() again.
        if (pullRefreshing) return;
        pullRefreshing = true;
        headerView.setVisiableHeight(refreshHeight);
        headerView.setState(STATE_LOADING);
        // Scrolls to the top so the opened header is in view.
        setSelection(0);
        if (listViewListener != null) listViewListener.onRefresh();
    }

    public void autoRefresh() {
        startRefresh();
    }

    private void startLoadMoreInternal() {
        // onScroll can call this on every scroll callback at the end of the list, so the
        // pullLoading guard keeps onLoadMore() to one call until stopLoadMore(); it is also
        // refused while refreshing.
        if (!enablePullLoad || pullLoading || pullRefreshing) return;
        pullLoading = true;
        footerView.setState(STATE_LOADING);
        if (listViewListener != null) listViewListener.onLoadMore();
    }

    private void updateHeaderHeight(float delta) {
        // delta is negative when dragging up, which shrinks the header.
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        if (enablePullRefresh && !pullRefreshing) {
            // While refreshing the state is left alone, so the loading display isn't overwritten
            // by the drag.
            headerView.setState(headerView.getVisiableHeight() > refreshHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list at its top while the header height changes.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();
        if (height == 0) return;
        // While refreshing, a header at or below refreshHeight stays as it is; only height above
        // it is animated away.
        if (pullRefreshing && height <= refreshHeight) return;
        int finalHeight = pullRefreshing ? refreshHeight : 0;
        // Example: released at 150 px while refreshing with refreshHeight 120 animates by -30 to
        // 120; when not refreshing it animates to 0.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when no gesture is tracked, so the first move's delta isn't measured from
        // -1.
        if (lastY == -1) lastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header only follows the finger at the top of the list and when it is already
                // open or the finger moves down; pushing up with it closed scrolls the list as
                // usual.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    invokeOnScrolling();
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture.
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release past the threshold starts a refresh; resetHeaderHeight() then
                    // settles the header at refreshHeight.
                    if (enablePullRefresh && !pullRefreshing && headerView.getVisiableHeight() > refreshHeight) {
                        pullRefreshing = true;
                        headerView.setState(STATE_LOADING);
                        if (listViewListener != null) listViewListener.onRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // super still gets every event, so normal list scrolling keeps working alongside the
        // header drag.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // On each frame of the animation the header takes the scroller's current y, and
        // postInvalidate() asks for the next frame.
        if (scroller.computeScrollOffset()) {
            headerView.setVisiableHeight(scroller.getCurrY());
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    private void invokeOnScrolling() {
        // Only a caller listener that implements XListViewScrollListener gets onViewScrolling().
        if (scrollListener instanceof XListViewScrollListener) {
            ((XListViewScrollListener) scrollListener).onViewScrolling(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Example: one header, ten rows and an attached footer make 12 items and contentCount 10;
        // load-more fires once the visible range reaches item 12.
        int contentCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // Needs rows and an attached footer, so an empty list or one without addFooterView() never
        // loads more by scrolling.
        if (contentCount > 0 && getFooterViewsCount() > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMoreInternal();
        }
    }
}
