/*
 * Inflates the trail container, binds it with TrailBinder.bind, and marks it full span when the
 * parent gives staggered-grid params, so the trail block takes the whole row.
 */
package com.meldano.app.ui.home

import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.binding.TrailBinding
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.ViewBindingHolder

class TrailViewHolder(parent: ViewGroup) :
    ViewBindingHolder<FmHomeFindAdapter.Entity.Trail, TrailBinding>(
        TrailBinding.inflate(
            parent.getLayoutInflater(),
            parent,
            false,
        ).also {
            (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        },
        TrailBinder::bind,
    )
