package com.evvelio.alibx

import android.view.View
import android.view.ViewGroup

/**
 * Describe : 列表 Adapter, 两种用法
 *
 * With a holderFactory every row is built by it. With styles, each item is an ItemViewType whose
 * itemViewType is one of the styles, and that style (a ViewHolderFactory) builds the holder.
 */
open class BaseListAdapter<T> private constructor(
    private val styles: Array<out Enum<*>>?,
    private val holderFactory: ((ViewGroup) -> BaseViewHolder2<T, out View>)?
) : BaseAdapter<T>() {

    constructor(holderFactory: (ViewGroup) -> BaseViewHolder2<T, out View>) : this(null, holderFactory)

    constructor(styles: Array<out Enum<*>>) : this(styles, null)

    override fun getItemViewType(position: Int): Int {
        val types = styles ?: return 0
        return types.indexOf((items()[position] as ItemViewType).itemViewType)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<T, out View> =
        holderFactory?.invoke(parent) ?: ((styles!![viewType] as ViewHolderFactory).holder(parent) as BaseViewHolder2<T, out View>)
}
