/*
 * Binds one reason-description row of up to three text columns under reason_describe_item, taking
 * the texts in order from a ReviewItem's items list.
 */
package com.meldano.widget.sur2.item

import android.graphics.Color
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.review.ReviewPanel.ReviewItem
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.AdapterItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter

class ReasonDescribeItem(adapter: ItemAdapter) :
    AdapterItemHolder(adapter, SurLy2.ItemType.reason_describe_item.value, R.layout.mul_sur2_reason_describe_item) {

    override fun convert(helper: BaseViewHolder, item: Item) {
        val info = if (item.bean !is ReviewItem) ReviewItem(item.bean.obj) else (item.bean as ReviewItem)
        // Only indexes 0 to 2 are used and extra entries are ignored; a null list leaves all three
        // views untouched by this bind.
        info.items?.forEachIndexed { index, s ->
            when (index) {
                0 -> {
                    helper.setText(R.id.tv_text1, s)
                }
                1 -> {
                    // The second column is orange (#F96500) only when status is exactly false;
                    // true or null gives #333333.
                    helper.setText(R.id.tv_text2, s)
                        .setTextColor(R.id.tv_text2, Color.parseColor(if (info.status == false) "#F96500" else "#333333"))
                }
                2 -> {
                    helper.setText(R.id.tv_text3, s)
                }
            }
        }
    }
}
