/*
 * A pager tab title that uses bold while entering and the normal typeface while leaving. It also
 * reports selection changes to optional callbacks. Each callback receives this view and runs after
 * the base class has handled the event, so the colours are already updated.
 */
package com.meldano.widget.cus

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 自定义tab实现样式
 */
class SelectableTitleView(
    context: Context?,
    private val onSelected: (SelectableTitleView) -> Unit = {},
    private val onDeselected: (SelectableTitleView) -> Unit = {}
) :
    ColorTransitionPagerTitleView(context) {
    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        // Runs after super so the callback sees the deselected state.
        onDeselected(this)
    }

    override fun onEnter(
        index: Int,
        totalCount: Int,
        enterPercent: Float,
        leftToRight: Boolean
    ) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // Reapplied on each enter step rather than only once on selection.
        typeface = Typeface.DEFAULT_BOLD
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        onSelected(this)
    }

    override fun onLeave(
        index: Int,
        totalCount: Int,
        leavePercent: Float,
        leftToRight: Boolean
    ) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        // Resets the typeface as soon as the title starts leaving.
        typeface = Typeface.DEFAULT
    }
}
