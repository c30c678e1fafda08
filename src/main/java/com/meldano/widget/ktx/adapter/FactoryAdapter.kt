/*
 * Builds every ViewHolder through one supplied factory, ignoring viewType, so all rows share one
 * holder type.
 */
package com.meldano.widget.ktx.adapter

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * 工厂創建ViewHolder
 */
open class FactoryAdapter<E>(holderFactory: (ViewGroup) -> BindingViewHolder<E, out ViewBinding>)
    : DiffBaseAdapter<E>() {
    /**
     * Widens the out-projected binding type so the factory's result fits onCreateViewHolder's
     * return type.
     */
    @Suppress("UNCHECKED_CAST")
    private val holderFactory = holderFactory as (ViewGroup) -> BindingViewHolder<E, ViewBinding>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<E, ViewBinding> {
        return holderFactory.invoke(parent)
    }
}
