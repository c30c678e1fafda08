package com.evvelio.alibx

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * Describe : ViewBinding 的 Viewholder 简单封装
 */
open class ViewBindingHolder<E, VB : ViewBinding>(
  val vb: VB,
  private val bindViewHolder: (holder: ViewBindingHolder<E, out VB>, vb: VB, item: E) -> Unit
) : BaseViewHolder2<E, View>(vb.root, bindViewHolder = { hplder, _, item ->
  bindViewHolder(hplder as ViewBindingHolder<E, out VB>, vb, item)
})
