/*
 * Binds one FollowListItem into its row: it loads the icon, sets the name, opens item.url on tap,
 * and shows the left spacer only on the first row and the right spacer on the last.
 * FollowViewHolderFactory pairs this binder with each inflated row.
 */
package com.meldano.app.ui.bbs

import android.widget.Checkable
import androidx.core.view.isVisible
import com.meldano.app.binding.FollowListItemBinding
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.evvelio.alibx.displayWithoutContext
import kotlin.jvm.internal.Ref

internal object FollowItemBinder :
    Function3<BindingViewHolder<*, *>, FollowListItemBinding, FollowListItem, Unit> {

    override fun invoke(
        holder: BindingViewHolder<*, *>,
        binding: FollowListItemBinding,
        item: FollowListItem,
    ): Unit {
        binding.ivIcon.displayWithoutContext(item.icon)
        binding.tvTitle.text = item.name
        val itemView = holder.itemView
        val lastClick = Ref.LongRef()
        itemView.setOnClickListener {
            // Ignore repeated taps within 500 ms, except on checkable views
            val now = System.currentTimeMillis()
            // lastClick starts at 0, so the first tap always opens; a second tap 300 ms later is
            // dropped. A new counter is made on each bind.
            if (now - lastClick.element > 500L || itemView is Checkable) {
                lastClick.element = now
                ViewOpenerHelper.openView(itemView.context, item.url, "")
            }
        }
        binding.vLeft.isVisible = holder.adapterPosition == 0
        binding.vRight.isVisible = holder.isLastItem()
    }
}
