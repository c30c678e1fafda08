/*
 * Pairs the RecyclerView view holder with the data item bound to it, so one HolderAction callback
 * receives both. The two fields are set once in the constructor and are only read through the
 * getters.
 */
package com.meldano.app.evvelio.recycler;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * HolderAction回调总的ItemHolder
 * @param <T> item
 */
public class ItemHolder<T> {
    /**
     * RecyclerView的holder,作用是用来findViewById找到控件
     */
    private BaseViewHolder holder;
    /**
     * 每一项对应的数据Bean
     */
    private T item;

    public ItemHolder(BaseViewHolder holder, T item) {
        this.holder = holder;
        this.item = item;
    }

    /**
     * 获取绑定的RecyclerView单项的Holder
     * @return BaseViewHolder(RecyclerView的Holder)
     */
    public BaseViewHolder getHolder() {
        return this.holder;
    }

    /**
     * 获取绑定此页面的数据Bean对象
     * @return T数据Bean对象
     */
    public T getItem() {
        return this.item;
    }
}
