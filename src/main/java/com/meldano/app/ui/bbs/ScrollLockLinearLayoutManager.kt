/*
 * Linear layout manager that can turn off scrolling per axis: a set lock flag forces false,
 * otherwise the base class decides.
 */
package com.meldano.app.ui.bbs

import android.content.Context
import com.meldano.widget.ktx.adapter.LinearLayoutManager2

/**
 * 需要锁定某方向的滑动
 */
class ScrollLockLinearLayoutManager(private val lockVertical: Boolean, //上下滑动
    private val lockHorizontal: Boolean, private val orientation: Int, context: Context?) : LinearLayoutManager2(context, orientation, false) {
    /**
     * With lockHorizontal set, a horizontal list still reports false here, so it cannot be swiped
     * sideways.
     */
    override fun canScrollHorizontally(): Boolean {
        return if (lockHorizontal) false else super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return if (lockVertical) false else super.canScrollVertically()
    }
}
