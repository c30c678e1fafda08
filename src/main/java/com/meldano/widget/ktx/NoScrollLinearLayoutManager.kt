/*
 * Linear layout manager whose scrolling can be switched off per axis with constructor flags, with
 * reverseLayout fixed to false.
 */
package com.meldano.widget.ktx

import android.content.Context
import com.meldano.widget.ktx.adapter.LinearLayoutManager2

class NoScrollLinearLayoutManager(
    private val noVerticalScroll: Boolean,
    private val noHorizontalScroll: Boolean,
    private val orientation: Int,
    context: Context?,
) : LinearLayoutManager2(context, orientation, false) {
    override fun canScrollHorizontally(): Boolean {
        if (noHorizontalScroll) {
            return false
        }
        return super.canScrollHorizontally()
    }

    /**
     * A set flag blocks the axis outright. Otherwise the base class decides, from the orientation.
     */
    override fun canScrollVertically(): Boolean {
        if (noVerticalScroll) {
            return false
        }
        return super.canScrollVertically()
    }
}
