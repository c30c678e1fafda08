package com.evvelio.alibx

import androidx.recyclerview.widget.RecyclerView

/**
 * Describe : Banner 的页面 Adapter
 *
 * position passed to onBindViewHolder2 is already the data index.
 */
abstract class BannerAdapter<T, VH : RecyclerView.ViewHolder> : LoopPagerAdapter<T, VH>() {

    abstract fun onBindViewHolder2(holder: VH, position: Int)

    final override fun onBindItem(holder: VH, position: Int) = onBindViewHolder2(holder, position)
}
