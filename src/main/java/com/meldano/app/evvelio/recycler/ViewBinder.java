package com.meldano.app.evvelio.recycler;

/**
 * 持有绑定视图的基类
 *
 * @param <V> 绑定的视图类型
 */
public abstract class ViewBinder<H, V> {
    /**
     * 绑定的视图
     */
    protected V view;
}
