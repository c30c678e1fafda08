/*
 * Binds one payment method row from a PaymentPanel.PayItem and makes the list single-choice.
 * PayTypeClick is created on every bind with the row's view, item, holder and this item. It
 * ignores taps on the method that is already selected, and otherwise sets selected only on the
 * PayItem at the tapped position before redrawing the list.
 */
package com.meldano.widget.sur2.item

import android.view.View
import android.widget.Checkable
import com.meldano.widget.binding.MulSur2PayTypeBinding
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.lesson.course.PaymentPanel.PayItem
import com.meldano.widget.sur2.SurLy2

class PayTypeItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.BindingItemHolder<MulSur2PayTypeBinding>(adapter,
        SurLy2.ItemType.pay_type.value,
        { inflater, parent -> MulSur2PayTypeBinding.inflate(inflater, parent, false) }) {

    override fun onBind(helper: ViewBindingHolder<MulSur2PayTypeBinding>, item: SurLy2.Item) {
        val bean = item.bean
        val payItem = if (bean is PayItem) bean else PayItem(bean.obj)
        helper.binding.run {
            GlideImageLoader.loadRoundCorner2(context, payItem.icon, ivIcon)
            tvTitle.text = payItem.payName
            ivCheck.isSelected = payItem.selected
        }
        helper.itemView.setOnClickListener(PayTypeClick(helper.itemView, payItem, helper, this))
    }

    // Each instance holds its own lastClick, so the time guard restarts on every bind; a view that
    // is Checkable bypasses the time check.
    class PayTypeClick(private val v: View, private val item: PayItem, private val holder: ViewBindingHolder<MulSur2PayTypeBinding>, private val type: PayTypeItem) : View.OnClickListener {
        // time of the last accepted click, used to drop repeated clicks within 500 ms
        var lastClick = 0L

        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClick > 500L || v is Checkable) {
                lastClick = currentTimeMillis
                if (!item.selected) { // 切换选中
                    val p = holder.adapterPosition
                    // Only beans that are PayItem are changed, and other rows in the outer list
                    // keep their state. The index comparison uses the outer adapter's positions.
                    type.itemAdapter.data.forEachIndexed { index, o ->
                        o.bean.let { if (it is PayItem) it.selected = index == p }
                        type.itemAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
