/*
 * Displays a full-width live section that holds a horizontal inner list of live entries. Each bind
 * of the outer holder loads the item's entries into a fresh RecyclerAdapter built from
 * LiveItemsHolderFactory. The factory inflates one LiveItemBinding per entry and binds it with
 * LiveItemBinder. The spacing decoration is attached once in init and reads the outer holder's
 * current item to find the last entry.
 */
package com.meldano.app.ui.home

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.meldano.app.R
import com.meldano.app.binding.FgMainLiveBinding
import com.meldano.app.binding.LiveItemBinding
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide
import com.evvelio.alibx.setup
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.RecyclerAdapter
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.ViewBindingHolder

/**
 * 直播
 */
class LiveViewHolder(parent: ViewGroup) :
  ViewBindingHolder<FmHomeFindAdapter.Entity.Live, FgMainLiveBinding>(
    createBinding(parent), LiveBinder::bind) {

  companion object {
    private fun createBinding(parent: ViewGroup): FgMainLiveBinding =
      FgMainLiveBinding.inflate(parent.getLayoutInflater(), parent, false).also {
        (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
      }

    object LiveBinder {
      fun bind(holder: ViewBindingHolder<FmHomeFindAdapter.Entity.Live, FgMainLiveBinding>, vb: FgMainLiveBinding, item: FmHomeFindAdapter.Entity.Live) {
        val adapter = RecyclerAdapter(LiveItemsHolderFactory)
        // A new adapter replaces the previous one on every bind, so a recycled section never keeps
        // another item's entries.
        vb.recyclerView.adapter = adapter
        adapter.setData(item.items)
      }

      /**
       * Serves as the inner adapter's holder creator: each call inflates an entry layout without
       * attaching it and pairs it with LiveItemBinder.bind.
       */
      object LiveItemsHolderFactory : (ViewGroup) -> BaseViewHolder2<FmHomeFindAdapter.Entity.LiveItem, View> {
        override fun invoke(parent: ViewGroup): BaseViewHolder2<FmHomeFindAdapter.Entity.LiveItem, View> =
          ViewBindingHolder(LiveItemBinding.inflate(parent.getLayoutInflater(), parent, false), LiveItemBinder::bind)

        object LiveItemBinder {
          fun bind(holder: ViewBindingHolder<FmHomeFindAdapter.Entity.LiveItem, LiveItemBinding>, vb: LiveItemBinding, item: FmHomeFindAdapter.Entity.LiveItem) = vb.run {
            vb.bgImage.glide(item.cover) {
              cornerRadii(8f.dpToPx(), 8f.dpToPx())
            }
            // A state of 1 shows the state layout with an animated GIF and hides the plain state
            // text. Any other value, including null, hides the layout and shows live_state_cn as
            // text instead.
            if (item.live_state != null && item.live_state == 1) {
              stateLayout.visibility = View.VISIBLE
              stateText.visibility = View.GONE
              Glide.with(stateImage.context).asGif().load(R.drawable.icon_live_working).into(stateImage)
              vb.directionText.text = item.direction_name
              vb.numberText.text = item.number
            } else {
              vb.stateLayout.visibility = View.GONE
              vb.stateText.visibility = View.VISIBLE
              vb.stateText.text = item.live_state_cn
            }
            vb.directionText.text = item.direction_name
            vb.numberText.text = item.number

            // The organ name and the state label are joined with no separator.
            vb.titleText.text = item.organ_name + item.live_state_cn
            vb.secondaryImage.glide(item.organ_avatar) {
              circleShape()
            }
            vb.descText.text = item.organ_name

            // ignore repeated clicks within 500 ms
            var lastClickTime = 0L
            root.setOnClickListener {
              val now = System.currentTimeMillis()
              if (now - lastClickTime > 500L) {
                lastClickTime = now
                AnalyticsUtil.onEvent("zhibo_index_click")
                ViewOpenerHelper.openView(root.context, item.url)
              }
            }
          }
        }
      }
    }
  }

  init {
    vb.recyclerView.setup(RecyclerView.HORIZONTAL, true)
    // extra spacing left of the first item and right of the last item
    vb.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        // With density 2.0, the first entry gets 16*2+0.5 = 32.5, which truncates to 32 px on the
        // left. Other entries get 7*2+0.5 = 14.5, which truncates to 14 px. Adding 0.5 before
        // toInt rounds to the nearest pixel.
        outRect.left = if (pos == 0) (ToolbarUtil.getDensity() * 16f + 0.5f).toInt() else (ToolbarUtil.getDensity() * 7f + 0.5f).toInt()
        // Only the last entry of the outer item's list gets a 16 dp right inset. With no item or a
        // null list, the size falls back to 0, the target index becomes -1, and no entry matches.
        outRect.right = if (pos == (this@LiveViewHolder.item?.items?.size ?: 0) - 1) (ToolbarUtil.getDensity() * 16f + 0.5f).toInt() else 0
      }
    })
  }

}
