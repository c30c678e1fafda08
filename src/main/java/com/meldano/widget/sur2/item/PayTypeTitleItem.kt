/*
 * Renders the title row of a payment-method section under the pay_type_title item type: the base
 * holder inflates the view binding, and onBind writes the item's name into tvTitle.
 */
package com.meldano.widget.sur2.item

import com.meldano.widget.binding.MulSur2PayTypeTitleBinding
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.lesson.course.PaymentPanel.PayItem
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.BindingItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter

/**支付方式标题*/
class PayTypeTitleItem(adapter: ItemAdapter) :
    BindingItemHolder<MulSur2PayTypeTitleBinding>(
        adapter,
        SurLy2.ItemType.pay_type_title.value,
        { inflater, parent -> MulSur2PayTypeTitleBinding.inflate(inflater, parent, false) }
    ) {

    override fun onBind(helper: ViewBindingHolder<MulSur2PayTypeTitleBinding>, item: Item) {
        // The bean is used as is when it is already a PayItem; any other bean is wrapped by
        // building a PayItem from its obj.
        val info = if (item.bean !is PayItem) PayItem(item.bean.obj) else (item.bean as PayItem)
        helper.binding.run {
            tvTitle.text = info.name
        }
    }
}
