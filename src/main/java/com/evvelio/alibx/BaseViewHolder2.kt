package com.evvelio.alibx

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Describe : 简单封装 具体实现需要通过[bindViewHolder] 来完成
 */
open class BaseViewHolder2<E, out V : View>(
  private val view: V,
  private val bindViewHolder: BaseViewHolder2<E, @UnsafeVariance V>.(view: V, item: E) -> Unit
) : RecyclerView.ViewHolder(view) {
  var item: E? = null
    private set

  private var dataList: List<E>? = null

  fun item(): E? = item

  /**
   * 绑定 点击事件 和 数据
   * ```
   * onBindViewHolder(holder: RvViewHolder, position: Int) {
   *   holder.bindItem(list.getOrNull(position) ?: return)
   * }
   * ```
   */
  open fun bindItem(item: E) {
    // item is set before the callback runs, so the callback can already read holder.item.
    this.item = item
    bindViewHolder(this, view, item)
  }

  /**
   * viewholder中会调用 和 [isLastItem] 配合实现分页，也可不使用
   * ```
   * override fun onBindViewHolder(holder: RvViewHolder, position: Int) {
   *   holder.bindList(list, position)
   * }
   * ```
   */
  open fun bindList(datas: List<E>, position: Int) {
    // An empty list or an out-of-range position returns early and leaves item and dataList from
    // the previous bind unchanged.
    if (datas.isEmpty() || position >= datas.size) return
    // Kept only so isLastItem can compare the list size with adapterPosition.
    this.dataList = datas
    bindItem(datas[position])
  }

  fun bind(item: E) = bindItem(item)

  fun bind(datas: List<E>, position: Int) = bindList(datas, position)

  /**
   * 是否是最后一个元素
   */
  open fun isLastItem() = (dataList?.size ?: 0) - 1 == adapterPosition
  open fun onAttached() {}
  open fun onDetached() {}
}
