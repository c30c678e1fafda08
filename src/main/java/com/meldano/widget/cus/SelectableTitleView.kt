package com.meldano.widget.cus

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.e.c.e.a_2

/**
 * 自定义tab实现样式
 */
class SelectableTitleView(
    context: Context?,
    private val onSelected: (SelectableTitleView) -> Unit = {},
    private val onDeselected: (SelectableTitleView) -> Unit = {}
) :
    a_2(context) {
    // The caller's hooks run after the base call, so their changes win over it.
    override fun a(index: Int, totalCount: Int) {
        super.a(index, totalCount)
        onDeselected(this)
    }

    override fun b(
        index: Int,
        totalCount: Int,
        leavePercent: Float,
        leftToRight: Boolean
    ) {
        super.b(index, totalCount, leavePercent, leftToRight)
        // Applied after super so this weight is the one left in effect.
        typeface = Typeface.DEFAULT_BOLD
    }

    override fun c(index: Int, totalCount: Int) {
        super.c(index, totalCount)
        onSelected(this)
    }

    override fun d(
        index: Int,
        totalCount: Int,
        enterPercent: Float,
        leftToRight: Boolean
    ) {
        super.d(index, totalCount, enterPercent, leftToRight)
        typeface = Typeface.DEFAULT
    }
}
