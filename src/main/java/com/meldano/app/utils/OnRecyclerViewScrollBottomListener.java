/*
 * Detects that a RecyclerView has been scrolled down to its last item and calls the abstract
 * onScrolledToBottom. onScrolled records the latest vertical delta and the highest visible adapter
 * position for the current layout manager. onScrollStateChanged uses those values when scrolling
 * settles. The callback is checked only on a change to SCROLL_STATE_IDLE, so it fires at most once
 * each time scrolling comes to rest.
 */
package com.meldano.app.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 用于监听recycle_view滑动到底部
 */
public abstract class OnRecyclerViewScrollBottomListener extends RecyclerView.OnScrollListener {

    private int[] lastPositions;

    protected LAYOUT_MANAGER_TYPE layoutManagerType;
    private int scrollState    = RecyclerView.SCROLL_STATE_IDLE;   // 0停止
    private int scrollDy;
    /**
     * Updated only by onScrolled, so it stays 0 until the list has moved at least once.
     */
    private int lastVisiblePosition; //最后一个能够看到的item下标

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR, GRID, STAGGERED_GRID
    }

    private int findMaxPosition(int[] lastPositions) {  // 得到最大的位置
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        this.scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();   // 获取布局管理器，从中获取相关数据
        int                   visibleItemCount = layoutManager.getChildCount();
        int                   totalItemCount   = layoutManager.getItemCount();    // index从0开始，注意-1
        // Example: with 20 items, last visible position 19 and a last dy of 12, the test 19 >= 19
        // holds and the move was downward, so the callback runs; the same position with a last dy
        // of -8 (scrolling up) does not.
        if (visibleItemCount > 0
                && scrollState == RecyclerView.SCROLL_STATE_IDLE
                && (lastVisiblePosition >= totalItemCount - 1))
        {
            // scrollDy holds the delta from the most recent onScrolled call, so settling after an
            // upward scroll does not trigger the callback.
            if (scrollDy > 0) onScrolledToBottom();
        }
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.scrollDy = dy;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 设置标识
        // The type is detected again on every scroll, so replacing the layout manager
        // later updates it.
        if (layoutManager instanceof LinearLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
        } else if (layoutManager instanceof GridLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
        } else {
            // Any other layout manager makes onScrolled throw, so attaching this listener to one
            // fails on the first scroll.
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }

        // 获取到最后的一个可见view 的 position
        switch (layoutManagerType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Allocated once and reused while the span count stays the same.
                if (lastPositions == null || lastPositions.length != staggeredGridLayoutManager.getSpanCount()) lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);    // 获取各列的位置集合，取其中最大值
                // Staggered layouts report one last position per span, and the largest is used;
                // e.g. spans reporting [17, 19] give 19.
                lastVisiblePosition = findMaxPosition(lastPositions);
                break;
        }
    }

    /**
     * The list was scrolled down to its last item.
     */
    public abstract void onScrolledToBottom();
}
