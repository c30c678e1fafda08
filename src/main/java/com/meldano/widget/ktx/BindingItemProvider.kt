/*
 * Lets a multi-type provider build its rows from a ViewBinding factory instead of a layout
 * resource, so subclasses get typed views in onBind.
 */
package com.meldano.widget.ktx

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BindingItemProvider<T, VB : ViewBinding>(private val createVB: (LayoutInflater, ViewGroup) -> VB) : BaseItemProvider<T>() {
    private var layoutRes: Int = 0

    /**
     * Stays 0, because onCreateViewHolder below builds the view itself from the binding.
     */
    override val layoutId: Int
        get() = layoutRes

    override fun convert(helper: BaseViewHolder, item: T) {
        // The cast holds only because onCreateViewHolder in this provider returns a
        // ViewBindingHolder for every row it creates.
        @Suppress("UNCHECKED_CAST")
        onBind(helper as ViewBindingHolder<VB>, item)
    }

    abstract fun onBind(holder: ViewBindingHolder<VB>, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = createVB(inflater, parent)
        return ViewBindingHolder(binding)
    }
}
