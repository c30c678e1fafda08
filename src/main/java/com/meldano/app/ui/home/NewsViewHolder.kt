/*
 * Shows one full-width news row with an image, title, author and read count. Tapping anywhere on
 * the row opens the item's URL through ViewOpenerHelper. The binder sets the listener on each
 * bind, replacing the previous one so a recycled row opens the current URL.
 */
package com.meldano.app.ui.home

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.binding.NewsItemBinding
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide
import com.evvelio.alibx.ViewBindingHolder

class NewsViewHolder(parent: ViewGroup) :
  ViewBindingHolder<FmHomeFindAdapter.Entity.News, NewsItemBinding>(
    createBinding(parent), NewsBinder::bind) {

  companion object {
    private fun createBinding(parent: ViewGroup): NewsItemBinding =
      NewsItemBinding.inflate(parent.getLayoutInflater(), parent, false).also {
        (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
      }

    object NewsBinder {
      fun bind(holder: ViewBindingHolder<FmHomeFindAdapter.Entity.News, NewsItemBinding>, vb: NewsItemBinding, item: FmHomeFindAdapter.Entity.News) = vb.run {
        holder.itemView.setOnClickListener { onItemClicked(item, it) }
        vb.image.glide(item.image)
        vb.titleText.text = item.title
        vb.descText.text = item.author
        // A null, blank or "0" count clears the text. Any other value is shown after a fixed label
        // prefix, so "12" becomes that prefix, a space and 12.
        vb.imageText.text = if (item.browse_number.isNullOrBlank() || item.browse_number == "0") "" else "阅读 ${item.browse_number}"
      }

      private fun onItemClicked(item: FmHomeFindAdapter.Entity.News, view: View) {
        ViewOpenerHelper.openView(view.context, item.url)
      }
    }
  }
}
