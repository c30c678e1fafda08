/*
 * Renders a full-width section header for the home list: a title and a "more" link, both filled
 * from a HeadMore item. The constructor inflates the binding once and passes HeadMoreBinder.bind
 * to the base holder to run for each bound item. Tapping the link opens the item's URL.
 */
package com.meldano.app.ui.home

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.binding.MainHeadMoreBinding
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.ViewBindingHolder

class HeadMoreViewHolder(parent: ViewGroup) :
  ViewBindingHolder<FmHomeFindAdapter.Entity.HeadMore, MainHeadMoreBinding>(
    createBinding(parent), HeadMoreBinder::bind) {

  companion object {
    /**
     * Inflates without attaching to the parent. Full span applies only if the parent supplied
     * staggered-grid layout params; otherwise the as? cast yields null and the row keeps its
     * default span.
     */
    private fun createBinding(parent: ViewGroup): MainHeadMoreBinding =
      MainHeadMoreBinding.inflate(parent.getLayoutInflater(), parent, false).also {
        (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
      }

    object HeadMoreBinder {
      fun bind(holder: ViewBindingHolder<FmHomeFindAdapter.Entity.HeadMore, MainHeadMoreBinding>, vb: MainHeadMoreBinding, item: FmHomeFindAdapter.Entity.HeadMore) = vb.run {
        // Setting the listener on every bind replaces the previous one, so a recycled row opens
        // the current item's URL.
        textView2.setOnClickListener { onMoreClicked(vb, item, it) }
        textView.text = item.title
        textView2.text = item.more
      }

      private fun onMoreClicked(vb: MainHeadMoreBinding, item: FmHomeFindAdapter.Entity.HeadMore, view: View) {
        // The event is logged only when the title view currently shows this exact label, compared
        // after toString.
        if (vb.textView.text.toString() == "免费试听课") {
          AnalyticsUtil.onEvent("shitingke_shouye_more")
        }
        ViewOpenerHelper.openView(view.context, item.url)
      }
    }
  }
}
