/*
 * Binds a step list title row, setting its text from a review item's title. Beans of another type
 * are first wrapped from their obj.
 */
package com.meldano.widget.sur2.item

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.review.ReviewPanel
import com.meldano.widget.sur2.SurLy2

class StepTitleItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.AdapterItemHolder(adapter, SurLy2.ItemType.step_list_title.value, R.layout.mul_sur2_step_list_title) {

    override fun convert(helper: BaseViewHolder, item: SurLy2.Item) {
        val bean = item.bean
        val review = if (bean is ReviewPanel.ReviewItem) bean else ReviewPanel.ReviewItem(bean.obj)

        helper.setText(R.id.tv_title,review.title)
    }
}
