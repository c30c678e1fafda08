/*
 * Maps adapter positions onto datas for an endless RecyclerView pager, adding two extra pages at
 * each end while looping; subclasses bind through onBindItem.
 */
package com.evvelio.alibx

import androidx.recyclerview.widget.RecyclerView

/**
 * 通用无限轮播基类
 *
 * 开启轮播时, 数据首尾各额外补充两页, 由 [indexMapper] 将适配器位置映射为数据索引
 */
abstract class LoopPagerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() { // MUST be generic VH

    @Suppress("MemberVisibilityCanBePrivate")
    var datas: List<T> = ArrayList()
    var isLooping = true

    /** Same list as datas. */
    val data: List<T> get() = datas
    val items: List<T> get() = datas

    /**
     * 将适配器位置映射为数据索引, 未开启轮播时原样返回
     */
    val indexMapper: (index: Int) -> Int =
        { index -> if (!isLooping) index else if (datas.size == 1) 0 else if (index == 0) datas.size - 2 else if (index == 1) datas.size - 1 else if (index == datas.size + 2) 0 else if (index == datas.size + 3) 1 else index - 2 }

    /**
     * With three items, looping gives 7 positions that map to 1,2,0,1,2,0,1. One item gives 5
     * positions, all mapping to 0; an empty list gives 0.
     */
    override fun getItemCount(): Int =
        datas.size + if (isLooping && datas.isNotEmpty()) 4 else 0

    /**
     * @param position 映射后的数据索引
     */
    abstract fun onBindItem(holder: VH, position: Int)

    final override fun onBindViewHolder(holder: VH, position: Int) {
        onBindItem(holder, indexMapper(position))
    }

}
