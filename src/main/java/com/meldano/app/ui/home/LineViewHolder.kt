/*
 * Shows a full-width divider row whose background color and height come from each Line item,
 * applied to the holder's root view on every bind.
 */
package com.meldano.app.ui.home

import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.binding.MainDivBinding
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.ViewBindingHolder

class LineViewHolder(parent: ViewGroup) :
  ViewBindingHolder<FmHomeFindAdapter.Entity.Line, MainDivBinding>(
    createBinding(parent), LineBinder::bind) {

  companion object {
    private fun createBinding(parent: ViewGroup): MainDivBinding =
      MainDivBinding.inflate(parent.getLayoutInflater(), parent, false).also {
        (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
      }

    object LineBinder {
      fun bind(holder: ViewBindingHolder<FmHomeFindAdapter.Entity.Line, MainDivBinding>, vb: MainDivBinding, item: FmHomeFindAdapter.Entity.Line) = holder.itemView.run {
        setBackgroundColor(item.color)
        // Assigning the modified params object back to layoutParams makes the view request a new
        // layout, so the new height also takes effect on recycled rows.
        val lp = layoutParams
        lp.height = item.height
        layoutParams = lp
      }
    }
  }
}
