/*
 * Binds a region row that holds a nested PRecyclerView of CourseCategory options, and it sets up
 * the inner adapter and list again on every bind. Each option shows its title, with white text and
 * the selected state when its selected flag is true. A debounced click on another option makes it
 * the only selected row, stores its id in the region's value2 and notifies the outer adapter.
 */
package com.meldano.widget.sur2.item

import android.graphics.Color
import android.widget.Checkable
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.course.CourseCategory
import com.meldano.widget.course.CourseGroup.CourseRegion
import com.meldano.widget.sur2.SurLy2.AdapterItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter
import com.meldano.widget.sur2.SurLy2.ItemType
import com.meldano.widget.evvelio.PRecyclerView
import com.meldano.widget.evvelio.base.ItemHolder

internal class StepListItem(adapter: ItemAdapter) :
  AdapterItemHolder(adapter, ItemType.step_list_item.value, R.layout.mul_sur2_step_list_item) {

  override fun convert(helper: BaseViewHolder, item: Item) {
    val bean = item.bean.let { it as? CourseRegion ?: CourseRegion(it.obj) }
    helper.getView<PRecyclerView>(R.id.prv).also {
      // Only the list passed in is a copy of region.items; the CourseCategory objects are the same
      // ones, so selected flags changed on click stay on the region's items.
      it.setupAdapter(CourseCategory(), R.layout.item_mul_sur2_step_list_item) { holder ->
        setChildDef(bean, it, holder)
      }.setNewInstance(bean.items?.toMutableList())
    }
  }

  /**
   * 绑定子项，点击时选中该项并写回 region
   */
  private fun setChildDef(region: CourseRegion, prv: PRecyclerView, holder: ItemHolder<CourseCategory>) {
    val viewHolder = holder.viewHolder
    val bean = holder.item
    viewHolder.getView<TextView>(R.id.tv_title).also {
      it.text = bean?.title
      it.isSelected = bean?.selected ?: false
      it.setTextColor(Color.parseColor(if (bean?.selected ?: false) "#ffffff" else "#666666"))
      // 500ms 内的重复点击忽略
      var lastClickTime = 0L
      it.setOnClickListener { _ ->
        val now = System.currentTimeMillis()
        if (now - lastClickTime > 500L || it is Checkable) {
          lastClickTime = now
          // A click on the option whose id already equals value2 does nothing.
          if (bean?.id == region.value2) return@setOnClickListener
          // 置空其他的
          val adapter = prv.getAdapterSup(CourseCategory())
          // Selection follows adapter position, not id. The row at this holder's position becomes
          // selected and every other row is cleared. If the holder has no position (-1), every row
          // ends up unselected.
          adapter.data.forEachIndexed { index, data -> data.selected = (index == viewHolder.adapterPosition) }
          prv.getAdapterSup().notifyDataSetChanged()
          region.value2 = bean?.id
          notifyChanged()
        }
      }
    }
  }

  private fun notifyChanged() {
    itemAdapter.dispatchDataChanged()
  }
}
