package com.meldano.widget.cus

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.e.c.e.a_2

class ScaleTitleView(context: Context?) : a_2(context) {
    /**
     * The scale at one end of a transition; the other end is 1.0.
     */
    var minScale = 0.75f

    override fun a(index: Int, totalCount: Int) {
        super.a(index, totalCount)
    }

    override fun b(
        index: Int,
        totalCount: Int,
        leavePercent: Float,
        leftToRight: Boolean
    ) {
        super.b(index, totalCount, leavePercent, leftToRight)
        typeface = Typeface.DEFAULT_BOLD
        // leavePercent 0 gives minScale and 1 gives full size: at 0.5 with 0.75, the scale is
        // 0.875.
        val scale = minScale + (1.0f - minScale) * leavePercent
        scaleX = scale
        scaleY = scale
    }

    override fun c(index: Int, totalCount: Int) {
        super.c(index, totalCount)
    }

    override fun d(
        index: Int,
        totalCount: Int,
        enterPercent: Float,
        leftToRight: Boolean
    ) {
        super.d(index, totalCount, enterPercent, leftToRight)
        typeface = Typeface.DEFAULT
        // The reverse of b: enterPercent 0 gives 1.0 and 1 gives minScale; at 0.5 it is 0.875.
        scaleX = 1.0f + (minScale - 1.0f) * enterPercent
        scaleY = 1.0f + (minScale - 1.0f) * enterPercent
    }
}
