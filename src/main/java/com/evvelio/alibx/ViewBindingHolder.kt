/*
 * Adapts BaseViewHolder2 to ViewBinding: the holder's view is the binding root, and binding calls
 * pass this holder and the binding instead of the plain view.
 */
package com.evvelio.alibx

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * Describe : ViewBinding 的 Viewholder 简单封装
 */
open class ViewBindingHolder<E, VB : ViewBinding>(
  val vb: VB,
  private val bindViewHolder: ViewBindingHolder<E, VB>.(vb: VB, item: E) -> Unit
) : BaseViewHolder2<E, View>(vb.root, bindViewHolder = { _, item ->
  @Suppress("UNCHECKED_CAST")
  bindViewHolder(this as ViewBindingHolder<E, VB>, vb, item)
}) {
  val binding: VB get() = vb

  fun binding(): VB = vb
}
