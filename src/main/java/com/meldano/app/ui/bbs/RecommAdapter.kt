/*
 * Adapter for FollowFindItem rows; it hands the given row factory to FactoryAdapter, and
 * RecommBinder supplies that factory inline.
 */
package com.meldano.app.ui.bbs

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.FactoryAdapter

internal class RecommAdapter(
    factory: (ViewGroup) -> BindingViewHolder<FollowFindItem, out ViewBinding>
) : FactoryAdapter<FollowFindItem>(factory)
