/*
 * Adapts a ViewBinding into a BaseViewHolder over its root view.
 */
package com.meldano.widget.ktx

import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ViewBindingHolder<VB : ViewBinding>(val binding: VB) : BaseViewHolder(binding.root)
