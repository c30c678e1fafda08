package com.evvelio.alibx

/**
 * The holder type of [Adapter]: item() and binding() come from BaseViewHolder2 and ViewBindingHolder.
 */
typealias ViewHolder<E, V> = BaseViewHolder2<E, V>
