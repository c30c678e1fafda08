/*
 * Binds a direction picker row whose title shows the region's current value2. A debounced click
 * opens a PopDir popup listing the region's items. Choosing a different entry writes its id back
 * into the region, updates the title and notifies the outer adapter.
 */
package com.meldano.widget.sur2.item

import android.widget.Checkable
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.course.CourseGroup.CourseRegion
import com.meldano.widget.pop.PopDir
import com.meldano.widget.sur2.SurLy2.AdapterItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter
import com.meldano.widget.sur2.SurLy2.ItemType

internal class StepDirectionItem(adapter: ItemAdapter) :
  AdapterItemHolder(adapter, ItemType.step_list_direction_picker.value, R.layout.mul_sur2_step_list_direction_picker) {

  override fun convert(helper: BaseViewHolder, item: Item) {
    val bean = item.bean.let { it as? CourseRegion ?: CourseRegion(it.obj) }
    helper.getView<TextView>(R.id.tv_title).also {
      val tvTitle = it
      it.text = bean.value2
      // 500ms 内的重复点击忽略
      var lastClickTime = 0L
      it.setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > 500L || tvTitle is Checkable) {
          lastClickTime = now
          // The popup gets a copy of the item list and the current value2 as the chosen id.
          // Picking the id that is already set returns early, so nothing is written or dispatched.
          PopDir(tvTitle.context, bean.items?.toMutableList(), bean.value2) { id, name ->
            if (id == bean.value2) return@PopDir
            bean.value2 = id; tvTitle.text = name
            itemAdapter.dispatchDataChanged()
          }.showPopup()
        }
      }
    }
  }
}
