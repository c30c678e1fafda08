/*
 * Shows one heading for the reason section under reason_head_title: convert turns the bean into a
 * ReviewItem and writes its title into tv_title.
 */
package com.meldano.widget.sur2.item

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.review.ReviewPanel.ReviewItem
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.AdapterItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter

class ReasonHeadTitleItem(adapter: ItemAdapter) :
    AdapterItemHolder(adapter, SurLy2.ItemType.reason_head_title.value, R.layout.mul_sur2_reason_head_title) {

    override fun convert(helper: BaseViewHolder, item: Item) {
        // An existing ReviewItem bean is used as is; any other bean is wrapped through its obj.
        val info = if (item.bean !is ReviewItem) ReviewItem(item.bean.obj) else (item.bean as ReviewItem)
        helper.setText(R.id.tv_title, info.title)
    }
}
