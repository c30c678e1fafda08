/*
 * Shows a full-width title row in the home grid; binding only copies the head entity's title into
 * its text view.
 */
package com.meldano.app.ui.home

import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.binding.MainHeadBinding
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.getLayoutInflater

/**
 * Full span stretches the row across all columns of a StaggeredGridLayoutManager; other layout
 * params leave the flag unset.
 */
internal class HeadViewHolder(parent: ViewGroup)
  : ViewBindingHolder<FmHomeFindAdapter.Entity.Head, MainHeadBinding>(
  MainHeadBinding.inflate(parent.getLayoutInflater(), parent, false).also {
    (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
  },
  HeadBinder::bindHead,
) {
  object HeadBinder {
    fun bindHead(
      holder: ViewBindingHolder<FmHomeFindAdapter.Entity.Head, MainHeadBinding>,
      vb: MainHeadBinding,
      entity: FmHomeFindAdapter.Entity.Head,
    ) {
      vb.textView.text = entity.title
    }
  }
}
