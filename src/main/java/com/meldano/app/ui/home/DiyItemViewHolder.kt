/*
 * Shows one DIY card in the home grid with a title, tag text and picture, a top margin chosen from
 * the entity, and a click that opens the entity's URL.
 */
package com.meldano.app.ui.home

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.meldano.app.binding.MainCard1Binding
import com.meldano.app.utils.dp2px
import com.meldano.widget.OpenViewManagerProxy
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide

internal class DiyItemViewHolder(parent: ViewGroup)
  : ViewBindingHolder<FmHomeFindAdapter.Entity.DIYItem, MainCard1Binding>(
  MainCard1Binding.inflate(parent.getLayoutInflater(), parent, false),
  DiyItemBinder::bindDiyItem,
) {

  object DiyItemBinder {
    fun bindDiyItem(
      holder: ViewBindingHolder<FmHomeFindAdapter.Entity.DIYItem, MainCard1Binding>,
      vb: MainCard1Binding,
      entity: FmHomeFindAdapter.Entity.DIYItem,
    ) {
      // The margin is reset on every bind because the holder is reused: entities with top2 get
      // 16dp above, the rest 8dp. The item view's params must be MarginLayoutParams, or the cast
      // inside updateLayoutParams fails.
      holder.itemView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
        topMargin = if(entity.top2) 16f.dp2px() else 8f.dp2px()
      }

      holder.itemView.setOnClickListener { onItemClick(entity, it) }

      vb.tvTitle.text = entity.title
      vb.tvTag.text = entity.tags
      vb.ivPicture.glide(entity.image)
    }

    private fun onItemClick(entity: FmHomeFindAdapter.Entity.DIYItem, view: View) {
      OpenViewManagerProxy.open(view.context, entity.url)
    }
  }
}
