/*
 * Binds one FollowListResponse section: its title, a "more" link that opens entity.url, and a
 * nested horizontal list of its items. Each bind builds a fresh layout manager and a fresh
 * FollowListAdapter fed by FollowViewHolderFactory, so the rows are drawn by FollowItemBinder.
 */
package com.meldano.app.ui.bbs

import android.widget.Checkable
import androidx.recyclerview.widget.RecyclerView
import com.meldano.app.binding.FollowListBinding
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.LinearLayoutManager2
import kotlin.jvm.internal.Ref

internal object FollowListBinder :
    Function3<BindingViewHolder<*, *>, FollowListBinding, FollowListResponse, Unit> {

    override fun invoke(
        holder: BindingViewHolder<*, *>,
        vb: FollowListBinding,
        entity: FollowListResponse,
    ) {
        vb.tvTitle.text = entity.name
        vb.tvMore.text = entity.more
        val lyMore = vb.lyMore
        val lastClick = Ref.LongRef()
        lyMore.setOnClickListener {
            // Ignore repeated taps within 500 ms, except on checkable views
            val now = System.currentTimeMillis()
            // The first tap always passes because lastClick starts at 0; taps within 500 ms of the
            // last accepted one are ignored.
            if (now - lastClick.element > 500L || lyMore is Checkable) {
                lastClick.element = now
                ViewOpenerHelper.openView(lyMore.context, entity.url, "")
            }
        }
        vb.recyclerView.run {
            // Horizontal list; vertical scrolling is disabled
            layoutManager = object : LinearLayoutManager2(context, RecyclerView.HORIZONTAL, false) {
                override fun canScrollVertically(): Boolean = false
            }
            // toMutableList copies the items, so the adapter receives a new list rather than
            // entity.items itself.
            adapter = FollowListAdapter(FollowViewHolderFactory).apply { setData(entity.items.toMutableList()) }
        }
    }
}
