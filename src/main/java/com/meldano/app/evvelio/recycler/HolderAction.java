package com.meldano.app.evvelio.recycler;

/**
 * 回调接受holder
 * @param <T> 数据类型
 */
@FunctionalInterface
public interface HolderAction<T> {
    /**
     * Called for each bound row with the holder and its item wrapped in an ItemHolder.
     */
    void accept(ItemHolder<T> holder);
}
