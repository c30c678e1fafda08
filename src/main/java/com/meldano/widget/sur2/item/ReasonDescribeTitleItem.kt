/*
 * Binds the header row for the reason-description columns under reason_describe_title, filling two
 * of its texts from a ReviewItem that is built from the bean when needed.
 */
package com.meldano.widget.sur2.item

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.review.ReviewPanel.ReviewItem
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.AdapterItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter

class ReasonDescribeTitleItem(adapter: ItemAdapter) :
    AdapterItemHolder(adapter, SurLy2.ItemType.reason_describe_title.value, R.layout.mul_sur2_reason_describe_title) {

    override fun convert(helper: BaseViewHolder, item: Item) {
        val info = if (item.bean !is ReviewItem) ReviewItem(item.bean.obj) else (item.bean as ReviewItem)
        // Only indexes 1 and 2 fill tv_text2 and tv_text3. Index 0 and anything past 2 are
        // skipped, so tv_text1 is never set here.
        info.items?.forEachIndexed { index, s ->
            when (index) {
                1 -> {
                    helper.setText(R.id.tv_text2, s)
                }
                2 -> {
                    helper.setText(R.id.tv_text3, s)
                }
            }
        }
    }
}
