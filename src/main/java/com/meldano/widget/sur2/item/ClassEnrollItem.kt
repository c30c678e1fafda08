/*
 * Binds one enrollment row of the SurLy2 list from a course card. The row shows the card's avatar,
 * name, title and date, and opens the card's user link when tapped. It then shows either a plain
 * evaluate label or a styled evaluate button, depending on the card's evaluation state.
 */
package com.meldano.widget.sur2.item

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.binding.MulSur2ClassEnrollListItemBinding
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.ktx.StateBuilder
import com.meldano.widget.ktx.StateColorBuilder
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.ktx.density
import com.meldano.widget.course.CoursePage
import com.meldano.widget.sur2.SurLy2
import com.evvelio.alibx.DrawableFactory

/**
 * Class enrollment list item with an evaluate button
 */
class ClassEnrollItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.BindingItemHolder<MulSur2ClassEnrollListItemBinding>(
        adapter,
        SurLy2.ItemType.class_enroll_list_item.value,
        { inflater, parent -> MulSur2ClassEnrollListItemBinding.inflate(inflater, parent, false) }) {
    override fun onBind(helper: ViewBindingHolder<MulSur2ClassEnrollListItemBinding>, item: SurLy2.Item) {
        val bean = item.bean
        // Beans that are not already a CourseCard are wrapped from their obj, so the fields below
        // read the same either way.
        val card = if (bean is CoursePage.CourseCard) bean else CoursePage.CourseCard(bean.obj)


        helper.binding.run {
            GlideImageLoader.loadUserIcon(context, card.avatar, ivAvatar)
            tvTitle.text = card.name
            tvSubtitle.text = card.title
            tvRemark.text = card.createDate
            // Ignores repeated clicks within 500 ms
            var lastRootClick = 0L
            lyRoot.setOnClickListener {
                val now = System.currentTimeMillis()
                // The timestamp lives in this bind's closure and starts at 0, so the first tap
                // always passes. A Checkable root skips the 500 ms gap.
                if (now - lastRootClick > 500L || lyRoot is Checkable) {
                    lastRootClick = now
                    ViewOpenerHelper.openView(context, card.userUrl, "")
                }
            }


            tvEva.text = card.button
            btnEva.text = card.button
            // Only "0" shows the label alone; any other value, null included, shows the button.
            if (card.isEvaluate == "0") {
                tvEva.visibility = View.VISIBLE
                btnEva.visibility = View.GONE
            } else {
                tvEva.visibility = View.GONE
                btnEva.visibility = View.VISIBLE
                // The text is blue by default and dark grey when selected; the same color list
                // also colors the border stroke.
                val textColors = StateColorBuilder(Color.parseColor("#0A84FF")) {
                    setSelected(Color.parseColor("#333333"))
                }.build()
                btnEva.setTextColor(textColors)
                val stateDrawable = StateListDrawable()
                val ctx = context
                val defaultDrawable: Drawable = DrawableFactory.createGradientDrawable {
                    // Sizes are rounded to whole pixels by adding 0.5 and truncating. At density 2
                    // the radius is 31.5, giving 31 px, and the stroke is 1.5, giving 1 px.
                    setCornerRadius((density * 15.5f + 0.5f).toInt().toFloat())
                    setStroke((density * 0.5f + 0.5f).toInt(), textColors)
                }
                if (ctx != null) {
                    // Per-state drawables first, then the default one
                    for (entry in StateBuilder<Any>().map.entries) {
                        val value = entry.value
                        val drawable = if (value is Drawable) value else ContextCompat.getDrawable(ctx, value as Int)
                        stateDrawable.addState(intArrayOf(entry.key), drawable)
                    }
                    // An empty state set matches every state, so it must come last or it would
                    // shadow the entries above.
                    stateDrawable.addState(intArrayOf(), defaultDrawable)
                }
                btnEva.background = stateDrawable
                // Only "2" selects the button, which switches it to the dark text and border.
                btnEva.isSelected = card.isEvaluate == "2"
                var lastEvaClick = 0L
                btnEva.setOnClickListener {
                    val now = System.currentTimeMillis()
                    if (now - lastEvaClick > 500L || btnEva is Checkable) {
                        lastEvaClick = now
                        ViewOpenerHelper.openView(context, card.url, "")
                    }
                }
            }
        }
    }
}
