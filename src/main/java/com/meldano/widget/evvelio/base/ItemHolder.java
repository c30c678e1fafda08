/*
 * Pairs a BaseViewHolder with its bound item; ItemAdapter builds a new one on every convert call
 * and passes it to ItemCallback.
 */
package com.meldano.widget.evvelio.base;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ItemHolder<T> {
    private BaseViewHolder viewHolder;
    private T item;

    public ItemHolder(BaseViewHolder viewHolder, T item) {
        this.viewHolder = viewHolder;
        this.item = item;
    }

    public BaseViewHolder getViewHolder() {
        return viewHolder;
    }

    public T getItem() {
        return item;
    }
}
