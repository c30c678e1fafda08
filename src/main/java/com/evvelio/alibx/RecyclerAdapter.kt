package com.evvelio.alibx

import android.view.View
import android.view.ViewGroup

/**
 * Describe : 单一类型列表 Adapter, 每一行的 holder 由 holderFactory 创建
 */
open class RecyclerAdapter<E>(
    private val holderFactory: (ViewGroup) -> BaseViewHolder2<E, out View>
) : BaseAdapter<E>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<E, out View> =
        holderFactory(parent)
}
