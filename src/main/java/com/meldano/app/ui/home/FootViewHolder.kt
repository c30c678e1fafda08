/*
 * Shows a full-width row of the home grid with a single line of text whose click opens the foot
 * entity's URL.
 */
package com.meldano.app.ui.home

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.binding.MainFootBinding
import com.meldano.widget.OpenViewManagerProxy
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.getLayoutInflater

/**
 * Full span stretches this row across every grid column; the flag is skipped when the parent's
 * params are not staggered-grid ones.
 */
internal class FootViewHolder(parent: ViewGroup)
  : ViewBindingHolder<FmHomeFindAdapter.Entity.Foot, MainFootBinding>(
  MainFootBinding.inflate(parent.getLayoutInflater(), parent, false).also {
    (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
  },
  FootBinder::bindFoot,
) {
  object FootBinder {
    fun bindFoot(
      holder: ViewBindingHolder<FmHomeFindAdapter.Entity.Foot, MainFootBinding>,
      vb: MainFootBinding,
      entity: FmHomeFindAdapter.Entity.Foot,
    ) {
      // The listener is set on each bind so a reused row opens the URL of the entity it currently
      // shows.
      holder.itemView.setOnClickListener { onFootClick(entity, it) }
      vb.textView.text = entity.title
    }

    private fun onFootClick(entity: FmHomeFindAdapter.Entity.Foot, view: View) {
      OpenViewManagerProxy.open(view.context, entity.url)
    }
  }
}
