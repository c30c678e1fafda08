/*
 * Binds a shop-detail title row in the SurLy2 list by inflating its own binding for this item type
 * and copying the row's title and subtitle into two text views on each bind.
 */
package com.meldano.widget.sur2.item

import com.meldano.widget.binding.MulSur2ShopDetailItemTitleBinding
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.order.OrderPanel.OrderRow
import com.meldano.widget.sur2.SurLy2.BindingItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter
import com.meldano.widget.sur2.SurLy2.ItemType

internal class ShopDetailTitleItem(adapter: ItemAdapter) :
  BindingItemHolder<MulSur2ShopDetailItemTitleBinding>(
    adapter,
    ItemType.shop_detail_item_title.value,
    factory = { inflater, parent ->
      MulSur2ShopDetailItemTitleBinding.inflate(
        inflater, parent, false
      )
    }) {
  override fun onBind(helper: ViewBindingHolder<MulSur2ShopDetailItemTitleBinding>, item: Item) {
    // A bean that already is an OrderRow is used as is; any other bean is wrapped by building a
    // new OrderRow from its raw obj.
    val bean = item.bean.let { it as? OrderRow ?: OrderRow(it.obj) }
    helper.binding.apply {
      tvTitle.text = bean.title
      tvSubtitle.text = bean.subtitle
    }
  }
}
