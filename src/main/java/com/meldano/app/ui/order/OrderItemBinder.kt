/*
 * Fills one course-order list row from a CourseOrderEntity. Text, visibility and state-based
 * colours and backgrounds all depend on the entity's string state_code and on the user's role.
 * Later steps overwrite what earlier steps set, so the order of the statements decides the final
 * look. The refund override and the final state_code check are examples of this.
 */
package com.meldano.app.ui.order

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.meldano.app.bean.User
import com.meldano.app.ui.order.FmOrderList.CourseOrderEntity
import com.meldano.app.utils.UtilsK
import com.meldano.widget.binding.MulSur2CourseListItemBinding
import com.meldano.widget.core.SpanBuilder
import com.meldano.widget.ktx.StateBuilder
import com.meldano.widget.ktx.StateColorBuilder
import com.meldano.widget.ktx.getDensity
import com.evvelio.alibx.ItemViewType
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.displayWithoutContext
import com.evvelio.alibx.gradientDrawable
import com.evvelio.alibx.toSafeInt

class OrderItemBinder(private val user: User) {

    @SuppressLint("SetTextI18n")
    fun bindItem(holder: ViewBindingHolder<ItemViewType, MulSur2CourseListItemBinding>, vb: MulSur2CourseListItemBinding, item: ItemViewType) {
        // Any other item type leaves the recycled views exactly as they were bound before.
        if (item !is CourseOrderEntity) return
        vb.ivAvatar.displayWithoutContext(item.avatar) { UtilsK.setDefaultAvatar(this) }
        vb.tvName.text = item.name
        vb.tvTitle.text = item.title
        // The unit is appended directly to the price. For example, "100" and "元/节" become
        // "100元/节".
        vb.tvPrice.text = "${item.single_price}${item.price_unit}"
        vb.tvDate.text = item.create_date_format
        vb.tvPayState.text = item.state
        vb.ctvEva.text = item.evaluate_state
        vb.ctvEva.visibility = if (user.isStudent) View.VISIBLE else View.GONE
        vb.lyBottom.visibility = if (item.state_code == "10" || user.isBusiness || user.isTeacher
        ) View.GONE else View.VISIBLE
        val c3 = Color.parseColor("#0A84FF")
        val c4 = Color.parseColor("#FFB424")
        // This converts dp to pixels and rounds. At density 3, bw becomes (1.5 + 0.5).toInt() = 2
        // px and d16 becomes 48.5f.
        val bw = (0.5f * getDensity() + 0.5f).toInt()
        val d16 = (16f * getDensity() + 0.5f)

        vb.tvPayState.setTextColor(StateColorBuilder(Color.parseColor("#222222")) {
            setSelected(c4); setChecked(Color.parseColor("#999999"))
        }.build())
        // With the colour list above, state "1" shows the selected colour #FFB424 and state "10"
        // shows the checked grey. Every other state falls back to #222222.
        vb.tvPayState.isSelected = item.state_code == "1"
        vb.tvPayState.isChecked = item.state_code == "10"
        vb.ctvCancel.setTextColor(c3)
        vb.ctvCancel.background = gradientDrawable {
            setCornerRadius(d16)
            setStroke(bw, c3)
        }
        vb.ctvAll.setTextColor(StateColorBuilder(c3) { setSelected(c4) }.build())
        // Selected state gets its own drawable, the empty state set is the fallback
        val allBackground = StateListDrawable()
        val allContext = vb.ctvAll.context
        val allDefault = gradientDrawable {
            setCornerRadius(d16)
            setStroke(bw, c3)
        }
        if (allContext != null) {
            val states = StateBuilder<Any>()
            states.setSelected(gradientDrawable { setCornerRadius(d16); setStroke(bw, c4) })
            states.map.entries.forEach {
                val value = it.value
                allBackground.addState(
                    intArrayOf(it.key),
                    if (value is Drawable) value else ContextCompat.getDrawable(allContext, value as Int)
                )
            }
            // The empty state set is added after the selected entry because StateListDrawable uses
            // the first entry that matches. An empty set matches every state, so adding it first
            // would hide the selected drawable.
            allBackground.addState(intArrayOf(), allDefault)
        }
        vb.ctvAll.background = allBackground
        vb.ctvEva.setTextColor(StateColorBuilder(c3) { setSelected(Color.WHITE) }.build())
        val evaBackground = StateListDrawable()
        val evaContext = vb.ctvEva.context
        val evaDefault = gradientDrawable {
            setCornerRadius(d16)
            setStroke(bw, c3)
        }
        if (evaContext != null) {
            val states = StateBuilder<Any>()
            // Unlike ctvAll, the selected background here is filled with c3 rather than outlined.
            // This pairs with the white selected text colour set above.
            states.setSelected(gradientDrawable { setCornerRadius(d16); setColor(c3) })
            states.map.entries.forEach {
                val value = it.value
                evaBackground.addState(
                    intArrayOf(it.key),
                    if (value is Drawable) value else ContextCompat.getDrawable(evaContext, value as Int)
                )
            }
            evaBackground.addState(intArrayOf(), evaDefault)
        }
        vb.ctvEva.background = evaBackground

        vb.ctvAll.isSelected = item.state_code == "1"
        vb.ctvEva.isSelected = item.state_code == "1"
        vb.ctvCancel.text = "取消订单"

        // These visibility rules depend on state_code alone. Cancel shows only for "1", and the
        // confirm button shows only for "2", where the evaluate button is hidden.
        vb.ctvCancel.visibility = if (item.state_code == "1") View.VISIBLE else View.GONE
        vb.ctvEva.visibility = if (item.state_code == "2") View.GONE else View.VISIBLE
        vb.ctvAll.visibility = if (item.state_code == "2") View.VISIBLE else View.GONE

        // Because this runs after the state-based setup, a refund_toast forces the cancel button
        // visible with refund text. It also replaces ctvAll's state lists with fixed white text on
        // a solid c3 fill.
        if (item.refund_toast != null) {
            vb.ctvCancel.visibility = View.VISIBLE
            vb.ctvCancel.text = "申请退款"
            vb.ctvAll.setTextColor(Color.WHITE)
            vb.ctvAll.background = gradientDrawable { setCornerRadius(d16); setColor(c3) }
        }
        vb.ctvAll.text = if (item.status_toast != null) "确认已上课" else "确认已上完全部课程"
        if (item.state_code.toSafeInt() > 10) vb.lyBottom.visibility = View.GONE

        val c6 = Color.parseColor("#FE4A4A")
        // This builds text like "共3个节   合计￥300" when price_unit is "元/节", because "元/" is
        // stripped. The "￥" and the price are drawn in #FE4A4A, and the price is drawn at size 18.
        SpanBuilder.of(vb.tvPayDes)
            .append("共${item.number}个${item.price_unit?.replace("元/", "")}   合计").append("￥")
            .color(c6).append("${item.price}").color(c6).size(18, true)
            .build().show()

    }
}
