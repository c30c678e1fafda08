/*
 * Builds a full-width navigation row from a LinearLayoutView created in code rather than inflated,
 * and passes it the navigation entries on bind.
 */
package com.meldano.app.ui.home

import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.control.listviewitem.LinearLayoutView
import com.meldano.app.utils.ToolbarUtil
import com.evvelio.alibx.BaseViewHolder2

class NavigationViewHolder(parent: ViewGroup) :
  BaseViewHolder2<FmHomeFindAdapter.Entity.Navigation, LinearLayoutView>(
    createLayout(parent), NavigationBinder::bind) {

  companion object {
    private fun createLayout(parent: ViewGroup): LinearLayoutView =
      LinearLayoutView(parent.context).also {
        // The row spans all columns, with a 10 dp top margin rounded to pixels.
        val lp = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.isFullSpan = true
        // With density 3.0: 10*3+0.5 = 30.5, which truncates to 30 px.
        lp.topMargin = (ToolbarUtil.getDensity() * 10f + 0.5f).toInt()
        it.layoutParams = lp
      }

    object NavigationBinder {
      fun bind(holder: BaseViewHolder2<FmHomeFindAdapter.Entity.Navigation, LinearLayoutView>, vb: LinearLayoutView, item: FmHomeFindAdapter.Entity.Navigation) {
        // The view is updated only for 4, 5, 8 or 10 entries. Any other count, or a null list,
        // leaves the view showing whatever it held before.
        if (item.items?.size == 4 || item.items?.size == 5 || item.items?.size == 8 || item.items?.size == 10) {
          vb.setDataAndUpdateView(item.items)
        }
      }
    }
  }
}
