/*
 * Binds an order title row and shows only the title of an OrderPanel.OrderRow. A bean that is not
 * already a row is first wrapped from its raw object, the same way the header row item does it.
 */
package com.meldano.widget.sur2.item

import com.meldano.widget.binding.MulSur2OrderDetailTitleBinding
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.order.OrderPanel
import com.meldano.widget.sur2.SurLy2

class OrderTitleItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.BindingItemHolder<MulSur2OrderDetailTitleBinding>(adapter,
        SurLy2.ItemType.order_detail_title.value,
        { inflater, parent -> MulSur2OrderDetailTitleBinding.inflate(inflater, parent, false) }) {

    override fun onBind(helper: ViewBindingHolder<MulSur2OrderDetailTitleBinding>, item: SurLy2.Item) {
        val bean = item.bean
        val row = if (bean is OrderPanel.OrderRow) bean else OrderPanel.OrderRow(bean.obj)
        helper.binding.run {
            tvTitle.text = row.title
        }
    }
}
