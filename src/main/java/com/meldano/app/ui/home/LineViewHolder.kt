package com.meldano.app.ui.home

import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.binding.MainDivBinding
import com.evvelio.alibx.a
import com.evvelio.alibx.o0

class LineViewHolder(parent: ViewGroup) :
  o0<FmHomeFindAdapter.Entity.Line, MainDivBinding>(
    createBinding(parent), LineBinder::bind) {

  companion object {
    private fun createBinding(parent: ViewGroup): MainDivBinding =
      MainDivBinding.inflate(parent.a(), parent, false).also {
        (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
      }

    object LineBinder {
      /**
       * The colour and height go on the whole item view, not a child of vb.
       */
      fun bind(holder: o0<FmHomeFindAdapter.Entity.Line, MainDivBinding>, vb: MainDivBinding, item: FmHomeFindAdapter.Entity.Line) = holder.itemView.run {
        setBackgroundColor(item.color)
        // Reassigning layoutParams, rather than only mutating them, makes the view request a new
        // layout so the new height takes effect.
        val lp = layoutParams as ViewGroup.LayoutParams
        lp.height = item.height
        layoutParams = lp
      }
    }
  }
}
