/*
 * Grid layout manager whose scrolling can be switched off per axis with constructor flags. The
 * layout always uses reverseLayout false.
 */
package com.meldano.widget.ktx

import android.content.Context
import com.meldano.widget.ktx.adapter.GridLayoutManager2

class NoScrollGridLayoutManager(
    private val noVerticalScroll: Boolean,
    private val noHorizontalScroll: Boolean,
    private val spanCount: Int,
    private val orientation: Int,
    context: Context?,
) : GridLayoutManager2(context, spanCount, orientation, false) {
    /**
     * A set flag blocks the axis outright. Otherwise the base class decides, from the orientation.
     */
    override fun canScrollHorizontally(): Boolean {
        if (noHorizontalScroll) {
            return false
        }
        return super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        if (noVerticalScroll) {
            return false
        }
        return super.canScrollVertically()
    }
}
