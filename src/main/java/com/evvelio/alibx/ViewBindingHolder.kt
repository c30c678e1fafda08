package com.evvelio.alibx

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * Describe : ViewBinding 的 Viewholder 简单封装
 */
open class ViewBindingHolder<E, VB : ViewBinding>(
  val vb: VB,
  private val bindViewHolder: ViewBindingHolder<E, out VB>.(vb: VB, item: E) -> Unit
) : BaseViewHolder2<E, View>(vb.root, bindViewHolder = { _, item ->
  bindViewHolder(this as ViewBindingHolder<E, out VB>, vb, item)
}) {
  val binding: VB get() = vb

  fun binding(): VB = vb
}
