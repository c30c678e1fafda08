/*
 * Single-type adapter base whose rows come from a ViewBinding factory, with load-more support and
 * its own PageState.
 */
package com.meldano.widget.ktx

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * Layout id 0 and null initial data are passed to the base class, because onCreateDefViewHolder
 * below creates the holders.
 */
abstract class BindingQuickAdapter<T, VB : ViewBinding>(private val createVB: (LayoutInflater, ViewGroup) -> VB) : BaseQuickAdapter<T, ViewBindingHolder<VB>>(0, null), LoadMoreModule {
    val pageState = PageState()

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ViewBindingHolder<VB> {
        val inflater = LayoutInflater.from(parent.context)
        val binding = createVB(inflater, parent)
        return ViewBindingHolder(binding)
    }
}
