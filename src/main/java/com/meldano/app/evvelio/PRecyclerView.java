package com.meldano.app.evvelio;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.meldano.app.evvelio.recycler.HolderAction;
import com.meldano.app.evvelio.recycler.RecyclerConfigurer;

import java.util.List;

/**
 * RecyclerView configured from its XML attributes by {@link RecyclerConfigurer}, with a one-layout
 * adapter set through setAdapterSup.
 */
public class PRecyclerView extends RecyclerView {

    private final RecyclerConfigurer helper;

    public PRecyclerView(Context context) {
        this(context, null, 0);
    }

    public PRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper = new RecyclerConfigurer().setup(this, attrs);
    }

    /**
     * Installs an adapter that binds every row from layoutId through action, and returns it.
     */
    public <B> BaseQuickAdapter<B, BaseViewHolder> setAdapterSup(B data, @LayoutRes int layoutId, HolderAction<B> action) {
        helper.bindAdapter(data, layoutId, action);
        return getAdapterSup(data);
    }

    /**
     * Same, with the row layout given in XML (p_item_layout_id).
     */
    public <B> BaseQuickAdapter<B, BaseViewHolder> setAdapterSup(B data, HolderAction<B> action) {
        helper.bindAdapterWithEmpty(data, action);
        return getAdapterSup(data);
    }

    /**
     * The adapter as a BaseQuickAdapter; null before one is set.
     */
    public BaseQuickAdapter getAdapterSup() {
        return (BaseQuickAdapter) super.getAdapter();
    }

    /**
     * The adapter typed by the item passed; data only fixes the type.
     */
    @SuppressWarnings("unchecked")
    public <B> BaseQuickAdapter<B, BaseViewHolder> getAdapterSup(B data) {
        return (BaseQuickAdapter<B, BaseViewHolder>) super.getAdapter();
    }

    public PRecyclerView setGridLayoutManager(int orientation, int spanCount, boolean noScrollVertical, boolean noScrollHorizontal) {
        helper.setGridLayout(orientation, spanCount, noScrollVertical, noScrollHorizontal);
        return this;
    }

    /**
     * Replaces the adapter's items.
     */
    @SuppressWarnings("unchecked")
    public void setNewData(List data) {
        getAdapterSup().setNewInstance(data);
    }

    /**
     * Puts a successful page in the list: a refresh replaces the items, a later page is appended.
     * The adapter's load-more is finished (ended on a short page) and the refresh layout's running
     * refresh or load-more too.
     */
    @SuppressWarnings("unchecked")
    public void setSucDataSmartFill(Boolean isRefresh, List data, SmartRefreshLayout smart) {
        if (isRefresh) {
            getAdapterSup().setNewInstance(data);
        } else if (data != null) {
            getAdapterSup().addData(data);
        }
        BaseLoadMoreModule more = getAdapterSup().getLoadMoreModule();
        if (data == null || data.size() < 20) {
            // The library skips loadMoreEnd while the list is empty, which left load-more armed for
            // rows added later (they would fetch page 1 again): an empty list turns it off instead.
            if (getAdapterSup().getData().isEmpty()) more.setEnableLoadMore(false);
            else more.loadMoreEnd();
        } else {
            more.setEnableLoadMore(true);
            more.loadMoreComplete();
        }
        if (smart != null) {
            if (smart.getState() == RefreshState.Refreshing) {
                smart.finishRefresh();
            } else if (smart.getState() == RefreshState.Loading) {
                smart.finishLoadMore();
            }
        }
    }

    public void loadMoreFail() {
        getAdapterSup().getLoadMoreModule().loadMoreFail();
    }

    /**
     * page_index of the page to ask for, 20 items a page: 1 on a refresh, otherwise the page after
     * the items already in the adapter.
     */
    public int getCurPage(Boolean isRefresh) {
        return helper.computePageIndex(isRefresh, 1, 20);
    }

    /**
     * Ends the request that failed: a refresh stops the refresh layout's refresh, a later page
     * stops its load-more and marks the adapter's load-more as failed.
     */
    public void setSmartError(Boolean isRefresh, SmartRefreshLayout smart) {
        helper.finishRefreshOrLoad(isRefresh, smart);
    }

    public void setSmartError(Boolean isRefresh) {
        setSmartError(isRefresh, null);
    }

    @SuppressWarnings("unchecked")
    public void addData(int position, Object item) {
        getAdapterSup().addData(position, item);
    }

    /**
     * The adapter's load-more callback; the adapter must be set first.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        getAdapterSup().getLoadMoreModule().setOnLoadMoreListener(listener);
    }
}
