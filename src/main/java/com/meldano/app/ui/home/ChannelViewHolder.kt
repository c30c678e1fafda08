/*
 * Shows a full-width row holding a horizontal list of channel images inside the home staggered
 * grid. Binding the outer holder builds a fresh inner RecyclerAdapter over the channel's images,
 * and each inner holder draws a cover and a name and opens the image URL on click. A decoration
 * attached once in init spaces the inner cells, reading the outer holder's bound channel to find
 * the last cell.
 */
package com.meldano.app.ui.home

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.bean.Image
import com.meldano.app.binding.FgMainSchoolBinding
import com.meldano.app.binding.FgMainSchoolItemBinding
import com.meldano.app.utils.dp2px
import com.meldano.widget.OpenViewManagerProxy
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.RecyclerAdapter
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide
import com.evvelio.alibx.setup

/**
 * Marking the root full span makes it cover every column of a StaggeredGridLayoutManager; if the
 * parent gives other layout params, the cast yields null and the flag is skipped.
 */
internal class ChannelViewHolder(parent: ViewGroup)
  : ViewBindingHolder<FmHomeFindAdapter.Entity.Channel, FgMainSchoolBinding>(
  FgMainSchoolBinding.inflate(parent.getLayoutInflater(), parent, false).also {
    (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
  },
  ChannelBinder::bindChannel
) {
  object ChannelBinder {
    fun bindChannel(
      holder: ViewBindingHolder<FmHomeFindAdapter.Entity.Channel, FgMainSchoolBinding>,
      vb: FgMainSchoolBinding,
      entity: FmHomeFindAdapter.Entity.Channel,
    ) {
      // A new adapter is made and attached on every bind, replacing whatever adapter this reused
      // holder carried for an earlier channel.
      val adapter = RecyclerAdapter(ChannelItemHolderFactory)
      vb.recyclerView.adapter = adapter
      adapter.setData(entity.items)
    }

    private object ChannelItemHolderFactory : (ViewGroup) -> BaseViewHolder2<Image, View> {
      override fun invoke(parent: ViewGroup): BaseViewHolder2<Image, View> =
        ViewBindingHolder(
          FgMainSchoolItemBinding.inflate(parent.getLayoutInflater(), parent, false),
          ChannelItemBinder::bindItem
        )

      object ChannelItemBinder {
        fun bindItem(
          holder: ViewBindingHolder<Image, FgMainSchoolItemBinding>,
          vb: FgMainSchoolItemBinding,
          entity: Image,
        ) {
          // The listener is set on each bind so a reused cell opens the URL of the image it now
          // shows, not an earlier one.
          holder.itemView.setOnClickListener { onItemClick(entity, it) }
          vb.ivCover.glide(entity.image)
          vb.tvText.text = entity.name
        }

        private fun onItemClick(entity: Image, view: View) {
          OpenViewManagerProxy.open(view.context, entity.url)
        }
      }
    }
  }

  // The left offset is 16dp for the first cell and 12dp for the rest; the right offset is 16dp
  // only for the last. With 5 images, position 0 gets 16dp left, and position 4 gets 12dp left and
  // 16dp right. With no bound channel the count is 0, so the last index is -1 and no position
  // matches it.
  private val ChannelDecoration = object : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      super.getItemOffsets(outRect, view, parent, state)
      val position: Int = parent.getChildAdapterPosition(view)
      val edgeSize16 = 16f.dp2px()
      outRect.left =
        if (position == 0) edgeSize16
        else 12f.dp2px()
      outRect.right = if (position == (item?.items?.size ?: 0) - 1) edgeSize16 else 0
    }
  }

  init {
    binding.recyclerView.setup(RecyclerView.HORIZONTAL, true)
    // Added in init rather than on bind so the decoration is registered once per holder; adding it
    // on every bind would stack the offsets.
    binding.recyclerView.addItemDecoration(ChannelDecoration)
  }
}
