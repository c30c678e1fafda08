/*
 * A pager tab title that grows from minScale to full size and turns bold as it becomes current. It
 * shrinks back and returns to the normal typeface as it leaves. This is layered on the colour
 * transition inherited from the base title view.
 */
package com.meldano.widget.cus

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ScaleTitleView(context: Context?) : ColorTransitionPagerTitleView(context) {
    /**
     * Lower bound of the scale. At 1.0 the size never changes.
     */
    var minScale = 0.75f

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
    }

    override fun onEnter(
        index: Int,
        totalCount: Int,
        enterPercent: Float,
        leftToRight: Boolean
    ) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // Set on every enter step, so the title is bold for the whole transition.
        typeface = Typeface.DEFAULT_BOLD
        // enterPercent 0 gives minScale and 1 gives full size: at 0.5 with 0.75, the scale is
        // 0.875.
        val scale = minScale + (1.0f - minScale) * enterPercent
        scaleX = scale
        scaleY = scale
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
    }

    override fun onLeave(
        index: Int,
        totalCount: Int,
        leavePercent: Float,
        leftToRight: Boolean
    ) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        typeface = Typeface.DEFAULT
        // The reverse of onEnter: leavePercent 0 gives 1.0 and 1 gives minScale; at 0.5 it is 0.875.
        scaleX = 1.0f + (minScale - 1.0f) * leavePercent
        scaleY = 1.0f + (minScale - 1.0f) * leavePercent
    }
}
