package com.evvelio.alibx

import androidx.viewbinding.ViewBinding

/**
 * Describe : ViewBinding 的 Viewholder, binder 以 holder 为接收者
 */
open class BaseViewHolderVB<E, VB : ViewBinding>(
  binding: VB,
  binder: BaseViewHolderVB<E, VB>.(vb: VB, item: E) -> Unit
) : ViewBindingHolder<E, VB>(binding, { vb, item ->
  @Suppress("UNCHECKED_CAST")
  binder(this as BaseViewHolderVB<E, VB>, vb, item)
})
