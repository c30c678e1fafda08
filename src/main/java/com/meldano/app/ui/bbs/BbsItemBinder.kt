/*
 * Binds one forum post row: it fills the row view from the item, then adds a debounced click
 * handler that caches the item and opens the detail activity for its id.
 */
package com.meldano.app.ui.bbs

import android.content.Intent
import android.widget.Checkable
import com.meldano.app.binding.BbsListItemHolderBinding
import com.meldano.app.utils.HawkUtils
import com.meldano.widget.ktx.adapter.BindingViewHolder

class BbsItemBinder(private val child: FmBbsListChild) :
    (BindingViewHolder<*, *>, BbsListItemHolderBinding, BbsItem) -> Unit {
    override fun invoke(holder: BindingViewHolder<*, *>, vb: BbsListItemHolderBinding, data: BbsItem) {
        // The key joins a fixed prefix with the owning list's listKey, and the holder's current
        // layout position is passed along.
        vb.bbsListItem.bind(data, "FmBbsListChild" + child.listKey, holder.layoutPosition)
        val itemView = holder.itemView
        // Clicks within 500 ms of the last handled one are ignored
        var lastClickTime = 0L
        itemView.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > 500L || itemView is Checkable) {
                lastClickTime = now
                // The item is cached under the same id that is sent as the flagId extra, before
                // the activity is started.
                HawkUtils.put("FlagBbsItem" + data.id, data)
                val context = itemView.context
                if (context != null) {
                    val intent = Intent(itemView.context, ACBbsDetail::class.java)
                    intent.putExtra("flagId", data.id)
                    context.startActivity(intent)
                }
            }
        }
    }
}
