/*
 * Adapter for FollowListItem rows; it passes the row-building factory, such as
 * FollowViewHolderFactory, to FactoryAdapter unchanged.
 */
package com.meldano.app.ui.bbs

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.FactoryAdapter

internal class FollowListAdapter(
    factory: (ViewGroup) -> BindingViewHolder<FollowListItem, out ViewBinding>
) : FactoryAdapter<FollowListItem>(factory)
