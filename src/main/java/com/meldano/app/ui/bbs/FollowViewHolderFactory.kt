/*
 * Builds one follow row per call: it inflates FollowListItemBinding into parent without attaching
 * it, since RecyclerView attaches rows itself, and pairs the row with FollowItemBinder.
 */
package com.meldano.app.ui.bbs

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.meldano.app.binding.FollowListItemBinding
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.layoutInflater

internal object FollowViewHolderFactory : Function1<ViewGroup, BindingViewHolder<FollowListItem, out ViewBinding>> {

    override fun invoke(parent: ViewGroup): BindingViewHolder<FollowListItem, out ViewBinding>{
        val vb = FollowListItemBinding.inflate(parent.layoutInflater, parent, false)
        return BindingViewHolder(vb, FollowItemBinder)
    }
}
