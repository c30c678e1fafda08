/*
 * Row binder called from ItemAdapter.convert with the row's holder and item.
 */
package com.meldano.widget.evvelio.base;

public interface ItemCallback<T> {
    public void onBind(ItemHolder<T> holder);
}
