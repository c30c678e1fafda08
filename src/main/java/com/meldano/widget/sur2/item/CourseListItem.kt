/*
 * Binds one order record to a course-list row of the SurLy2 adapter: avatar, name, title, price,
 * date, payment state, action buttons and a styled price summary. onBind takes the item's bean as
 * an OrderInfo when it already is one. Colours and backgrounds are built as state lists. The
 * order's stateCode then sets the selected and checked flags that choose among them, and decides
 * which buttons are shown.
 */
package com.meldano.widget.sur2.item

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.meldano.widget.binding.MulSur2CourseListItemBinding
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.span.SpanBuilder
import com.meldano.widget.ktx.StateBuilder
import com.meldano.widget.ktx.StateColorBuilder
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.ktx.density
import com.meldano.widget.lesson.course.OrderInfo
import com.meldano.widget.sur2.SurLy2
import com.evvelio.alibx.DrawableFactory

/**
 * 课程列表
 */
class CourseListItem(adapter: SurLy2.ItemAdapter) : SurLy2.BindingItemHolder<MulSur2CourseListItemBinding>(
    adapter,
    SurLy2.ItemType.course_list_item.value,
    { l, p -> MulSur2CourseListItemBinding.inflate(l, p, false) }
) {

    override fun onBind(helper: ViewBindingHolder<MulSur2CourseListItemBinding>, item: SurLy2.Item) {
        // When the bean is not an OrderInfo, a new one is built from its obj, so both bean forms
        // bind the same way.
        val d = item.bean as? OrderInfo ?: OrderInfo(item.bean.obj)
        val c = helper.binding
        GlideImageLoader.loadUserIcon(context, d.avatar, c.ivAvatar)
        c.tvName.text = d.name
        c.tvTitle.text = d.title
        c.tvPrice.text = d.singlePrice + d.priceUnit
        c.tvDate.text = d.createDateFormat
        c.tvPayState.text = d.state
        c.ctvEva.text = d.evaluateState
        c.ctvEva.visibility = if (d.enabled) View.VISIBLE else View.GONE
        // The bottom bar shows only when stateCode is not "10" and both visible and finished are
        // false; any one of the three hides it.
        c.lyBottom.visibility = if (d.stateCode == "10" || d.visible || d.finished) View.GONE else View.VISIBLE

        val color_blue = Color.parseColor("#0A84FF")
        val color_orange = Color.parseColor("#FFB424")
        val color_gray = Color.parseColor("#666666")
        // Rounds dp to pixels. At density 3 the stroke is 0.5*3+0.5=2.0, giving 2 px, and at
        // density 2 it gives 1 px. The corner radius stays a float (48.5 at density 3), so its
        // +0.5 is never truncated.
        val stroke_width = (0.5f * density + 0.5f).toInt()
        val corner_radius = 16f * density + 0.5f

        // 选中时显示 selected，其余显示 normal；context 为空时不添加任何状态
        fun selectedBackground(normal: Drawable, selected: () -> Drawable): StateListDrawable {
            val drawable = StateListDrawable()
            val ctx = context
            if (ctx != null) {
                val states = StateBuilder<Any>()
                states.setSelected(selected())
                // StateListDrawable uses the first state set that matches. The selected entries
                // are therefore added before the empty catch-all after the loop. Values that are
                // not Drawables are read as resource ids.
                for (entry in states.map.entries) {
                    val value = entry.value
                    drawable.addState(
                        intArrayOf(entry.key),
                        if (value is Drawable) value else ContextCompat.getDrawable(ctx, value as Int)
                    )
                }
                drawable.addState(intArrayOf(), normal)
            }
            return drawable
        }

        // The label is orange when selected, #999999 when checked, and #222222 otherwise.
        c.tvPayState.setTextColor(StateColorBuilder(Color.parseColor("#222222")) {
            setSelected(color_orange)
            setChecked(Color.parseColor("#999999"))
        }.build())
        // Code "1" selects and "10" checks, so at most one of these flags is on at a time.
        c.tvPayState.isSelected = "1" == d.stateCode
        c.tvPayState.isChecked = "10" == d.stateCode

        c.ctvCancel.setTextColor(color_blue)
        c.ctvCancel.background = DrawableFactory.createGradientDrawable { cornerRadius = corner_radius; setStroke(stroke_width, color_blue) }

        c.ctvAll.setTextColor(StateColorBuilder(color_blue) { setSelected(color_orange) }.build())
        c.ctvAll.background = selectedBackground(
            DrawableFactory.createGradientDrawable { cornerRadius = corner_radius; setStroke(stroke_width, color_blue) }
        ) { DrawableFactory.createGradientDrawable { cornerRadius = corner_radius; setStroke(stroke_width, color_orange) } }
        c.ctvEva.setTextColor(StateColorBuilder(color_blue) { setSelected(Color.WHITE) }.build())
        c.ctvEva.background = selectedBackground(
            DrawableFactory.createGradientDrawable { cornerRadius = corner_radius; setStroke(stroke_width, color_blue) }
        ) { DrawableFactory.createGradientDrawable { cornerRadius = corner_radius; setColor(color_blue) } }

        // With code "1", ctvAll gets an orange outline and ctvEva is filled blue with white text.
        c.ctvAll.isSelected = "1" == d.stateCode
        c.ctvEva.isSelected = "1" == d.stateCode

        // Code "1" shows Cancel, and code "2" shows ctvAll and hides ctvEva. Any other code shows
        // only ctvEva, and this replaces the d.enabled-based visibility set above.
        c.ctvCancel.visibility = if ("1" == d.stateCode) View.VISIBLE else View.GONE
        c.ctvEva.visibility = if ("2" == d.stateCode) View.GONE else View.VISIBLE
        c.ctvAll.visibility = if ("2" == d.stateCode) View.VISIBLE else View.GONE
        val priceUnit = d.priceUnit
        // This shortens only the unit in the summary text; tvPrice keeps the full unit. A unit of
        // five characters keeps its last three.
        val shortUnit = if (null != priceUnit && priceUnit.length > 2) priceUnit.substring(2, priceUnit.length) else priceUnit
        // The result reads like "共3个<unit>   合计￥99". The ￥ sign and the amount are red, and the
        // amount is also size 18 and bold.
        SpanBuilder.with(c.tvPayDes)
            .append("共" + d.number + "个" + shortUnit + "   合计")
            .append("￥").setForegroundColor(Color.parseColor("#FE4A4A"))
            .append(d.price.toString()).setForegroundColor(Color.parseColor("#FE4A4A")).setFontSize(18, true)
            .setBold()
            .create()
    }
}
