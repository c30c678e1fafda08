/*
 * Binds an order header row from an OrderPanel.OrderRow, wrapping the raw object when the bean is
 * not already a row. It shows the row's title and subtitle.
 */
package com.meldano.widget.sur2.item

import android.graphics.Color
import com.meldano.widget.binding.MulSur2OrderDetailHeadTitleBinding
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.order.OrderPanel
import com.meldano.widget.sur2.SurLy2

class OrderHeadTitleItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.BindingItemHolder<MulSur2OrderDetailHeadTitleBinding>(adapter,
        SurLy2.ItemType.order_detail_head_title.value,
        { inflater, parent -> MulSur2OrderDetailHeadTitleBinding.inflate(inflater, parent, false) }) {

    override fun onBind(helper: ViewBindingHolder<MulSur2OrderDetailHeadTitleBinding>, item: SurLy2.Item) {
        val bean = item.bean
        val row = if (bean is OrderPanel.OrderRow) bean else OrderPanel.OrderRow(bean.obj)
        helper.binding.run {
            tvTitle.text = row.title
            tvSubtitle.text = row.subtitle
            val state = row.state
            // The subtitle colour follows state: "1" and "2" each have their own colour, and any
            // other value, null included, falls back to the default colour.
            tvSubtitle.setTextColor(Color.parseColor(when (state) {
                "1" -> "#FF5700"
                "2" -> "#0A84FF"
                else -> "#999999"
            }))
        }
    }
}
