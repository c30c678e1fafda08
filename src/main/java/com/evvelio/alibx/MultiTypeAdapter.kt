package com.evvelio.alibx

import android.view.View
import android.view.ViewGroup

/**
 * Describe : 多类型列表 Adapter
 *
 * The view type of a row is the ordinal of its item's itemViewType among values, so every item
 * must report one of these constants. By default a constant that is a ViewHolderFactory builds the
 * holder; subclasses override onCreateHolder otherwise.
 */
open class MultiTypeAdapter<T : Enum<T>>(private val values: Array<out T>) : BaseAdapter<ItemViewType>() {

    override fun getItemViewType(position: Int): Int = values.indexOf(items()[position].itemViewType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<ItemViewType, out View> =
        onCreateHolder(parent, values[viewType])

    @Suppress("UNCHECKED_CAST")
    open fun onCreateHolder(parent: ViewGroup, style: T): BaseViewHolder2<ItemViewType, out View> =
        (style as ViewHolderFactory).holder(parent) as BaseViewHolder2<ItemViewType, out View>
}
