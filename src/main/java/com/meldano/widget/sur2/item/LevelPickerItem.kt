/*
 * Binds a level picker row whose title text comes from the region. A throttled tap opens a level
 * popup preset with region.value2. When the popup returns a different title, that title is stored
 * in value2, the returned label is shown and the adapter is told the data changed. Picking the
 * current title changes nothing.
 */
package com.meldano.widget.sur2.item

import android.widget.Checkable
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.course.CourseGroup
import com.meldano.widget.pop.PopSchoolLevel
import com.meldano.widget.sur2.SurLy2

class LevelPickerItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.AdapterItemHolder(adapter, SurLy2.ItemType.step_list_level_picker.value, R.layout.mul_sur2_step_list_level_picker) {

    override fun convert(helper: BaseViewHolder, item: SurLy2.Item) {
        val bean = item.bean
        val region = if (bean is CourseGroup.CourseRegion) bean else CourseGroup.CourseRegion(bean.obj)
        val tv_title = helper.getView<TextView>(R.id.tv_title)
        tv_title.text = region.title

        // Ignores repeated clicks within 500 ms
        var lastClickTime = 0L
        tv_title.setOnClickListener {
            val now = System.currentTimeMillis()
            // A Checkable title skips the 500 ms gap.
            if (now - lastClickTime > 500L || tv_title is Checkable) {
                lastClickTime = now
                PopSchoolLevel(tv_title.context, region.items, region.value2) { title, label ->
                    if (region.value2 != title) {
                        region.value2 = title
                        tv_title.text = label
                        itemAdapter.dispatchDataChanged()
                    }
                }.showPopup()
            }
        }
    }
}
