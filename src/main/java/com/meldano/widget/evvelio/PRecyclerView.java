/*
 * RecyclerView whose constructor hands its XML attributes to a RecyclerHelper, which sets the
 * layout manager, decorations and focus. Its chainable methods pass adapter setup, grid layout and
 * load-more state on to that helper and to the BaseQuickAdapter it installs. Methods that call
 * getAdapterSup() need a BaseQuickAdapter set first, through setupAdapter or setAdapter.
 */
package com.meldano.widget.evvelio;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.widget.evvelio.base.ItemCallback;
import com.meldano.widget.evvelio.base.RecyclerHelper;

import java.util.List;

public class PRecyclerView extends RecyclerView {

    private RecyclerHelper helper;
    private int layoutType = 1;

    public PRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init runs in the constructor, so the attributes are applied before the view is laid out.
        helper = new RecyclerHelper().init(this, attrs);
    }

    public void setSmartError(Boolean error) {
        setSmartError(error, null);
    }

    /**
     * A null smartRfLayout skips the refresh-layout step; with error false, load-more is still
     * ended on the adapter.
     */
    public void setSmartError(Boolean error, SmartRefreshLayout smartRfLayout) {
        helper.setSmartError(error, smartRfLayout);
    }

    public PRecyclerView loadMoreEnd() {
        getAdapterSup().getLoadMoreModule().loadMoreEnd();
        return this;
    }

    public <B> BaseQuickAdapter<B, BaseViewHolder> setupAdapter(B data, @LayoutRes int layoutResId, ItemCallback<B> callback) {
        helper.setupAdapter(data, layoutResId, callback);
        return getAdapterSup(data);
    }

    public PRecyclerView setGridLayout(int orientation, int spanCount, boolean noScrollVertical, boolean noScrollHorizontal) {
        helper.applyGridLayout(orientation, spanCount, noScrollVertical, noScrollHorizontal);
        return this;
    }

    public <B> PRecyclerView setItems(List<B> items) {
        getAdapterSup().setNewInstance(items);
        return this;
    }

    @Override
    public Adapter getAdapter() {
        return super.getAdapter();
    }

    public BaseQuickAdapter getAdapterSup() {
        return (BaseQuickAdapter) super.getAdapter();
    }

    public <B> BaseQuickAdapter<B, BaseViewHolder> getAdapterSup(B data) {
        // Uses the adapter created by setupAdapter when there is one; otherwise it casts whatever
        // adapter is set, which may be null.
        return helper.adapter == null ? (BaseQuickAdapter) super.getAdapter() : helper.adapter;
    }

}
