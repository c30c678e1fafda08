package com.evvelio.alibx

import android.view.View
import android.view.ViewGroup

/**
 * Multi-type adapter whose subclasses build each holder in onCreateHolder.
 */
abstract class MultiViewAdapter<T : Enum<T>>(vararg values: T) : MultiTypeAdapter<T>(values) {

    abstract override fun onCreateHolder(parent: ViewGroup, style: T): BaseViewHolder2<ItemViewType, out View>
}
