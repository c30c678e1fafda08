/*
 * Grid layout manager whose lock flags, when true, stop scrolling on that axis by reporting that
 * it can't scroll.
 */
package com.evvelio.alibx

class GradLayoutManager: GridLayoutManager2() {

    var lockVertical: Boolean = false
    var lockHorizontal: Boolean = false

    // 锁定水平滑动
    override fun canScrollHorizontally(): Boolean {
        return if (lockHorizontal) false else super.canScrollHorizontally()
    }

    // 锁定垂直滑动
    override fun canScrollVertically(): Boolean {
        return if (lockVertical) false else super.canScrollVertically()
    }

}
