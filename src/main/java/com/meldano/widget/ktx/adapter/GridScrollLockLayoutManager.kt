/*
 * One-span grid whose scrolling per axis can be switched off: a set flag reports that axis as not
 * scrollable, otherwise the grid decides.
 */
package com.meldano.widget.ktx.adapter

class GridScrollLockLayoutManager protected constructor() : GridLayoutManager2(null, 1, 0, false) {
    var verticalScrollLocked = false
    var horizontalScrollLocked = false

    override fun canScrollHorizontally(): Boolean {
        return if (horizontalScrollLocked) false else super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return if (verticalScrollLocked) false else super.canScrollVertically()
    }

}
