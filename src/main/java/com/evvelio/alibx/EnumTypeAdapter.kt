/*
 * Makes subclasses build every holder themselves, so the enum constants need not be
 * ViewHolderFactory.
 */
package com.evvelio.alibx

import android.view.View
import android.view.ViewGroup

/**
 * Multi-type adapter whose subclasses build each holder in createHolder.
 */
abstract class EnumTypeAdapter<T : Enum<T>>(vararg values: T) : MultiTypeAdapter<T>(values) {

    abstract fun createHolder(parent: ViewGroup, style: T): BaseViewHolder2<ItemViewType, out View>

    /**
     * Final, so the constant-to-holder choice always goes through createHolder.
     */
    final override fun onCreateHolder(parent: ViewGroup, style: T): BaseViewHolder2<ItemViewType, out View> =
        createHolder(parent, style)
}
