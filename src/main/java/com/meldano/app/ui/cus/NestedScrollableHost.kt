/*
 * Wraps one scrollable child inside a ViewPager2 and, for every event passing through
 * onInterceptTouchEvent, tells its ancestors whether they may take the gesture. It lets them when
 * the drag runs across the pager's axis or when the child can't move further that way. It blocks
 * them while the child can still scroll along that axis. Nothing happens when the child can't
 * scroll along the pager's axis at all or there is no ViewPager2 above.
 */
package com.meldano.app.ui.cus

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2

/**
 * 解决 androidx.viewpager2 与 androidx.recyclerview 横向滚动嵌套冲突问题
 */
class NestedScrollableHost @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?)
    : FrameLayout(context, attributeSet) {

    private var touchSlop = 0
    private var startX = 0f
    private var startY = 0f

    /**
     * Walks up the parent chain to the nearest ViewPager2; returns null when there is none.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                val tmp = v.parent
                v = if (tmp is View) tmp else null
            }
            return (v as? ViewPager2)
        }

    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private fun canScrollChild(orientation: Int, direction: Float): Boolean {
        // The sign is negated because a finger moving right (diffX 40) means the content scrolls
        // toward its start, so canScrollHorizontally(-1) is checked.
        val childScrollDirection = -Math.signum(direction).toInt()
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(childScrollDirection)
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(childScrollDirection)
            else -> throw IllegalArgumentException()
        } ?: false
    }

    private fun handleTouch(event: MotionEvent) {
        // 获取 ViewPager2 的方向（水平或垂直）
        val orientation = parentViewPager?.orientation ?: return

        // 检查子视图是否可以在任一方向上滚动
        if (canScrollChild(orientation, -1f) || canScrollChild(orientation, 1f)) {
            // 处理第一个触摸事件
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 记录初始触摸点和父视图对此事件不做拦截
                startX = event.x
                startY = event.y
                // Blocking on DOWN keeps the following MOVE events reaching the child; the choice
                // is revisited once the drag passes the slop.
                parent.requestDisallowInterceptTouchEvent(true)
            }

            // 处理接下来的触摸事件
            else if (event.action == MotionEvent.ACTION_MOVE) {
                // 获取触摸移动的距离
                val widthFactor = if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) 0.5f else 1f
                // Halving movement along the pager's axis means a drag counts as along the axis
                // only if it is over twice the cross movement. On a horizontal pager, dx 20 and dy
                // 12 gives 10 against 12, which counts as vertical.
                val heightFactor = if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) 1f else 0.5f
                val diffX = (event.x - startX) * widthFactor
                val diffY = (event.y - startY) * heightFactor

                // 检查触摸是否在设定范围内
                if (Math.abs(diffX) > touchSlop || Math.abs(diffY) > touchSlop) {
                    // 判断 ViewPager2 与滑动方向是否垂直
                    val isHorizontalParent = orientation == ViewPager2.ORIENTATION_HORIZONTAL
                    val isVerticalDrag = Math.abs(diffY) > Math.abs(diffX) // 判断滑动方向

                    // True for a horizontal pager with a vertical drag, or a vertical pager with a
                    // horizontal drag.
                    if (isHorizontalParent == isVerticalDrag) {
                        parent.requestDisallowInterceptTouchEvent(false) // 父视图响应滑动
                    } else {
                        // 判断子 RecyclerView 是否可以滑动
                        val canScroll = if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                            canScrollChild(orientation, diffX) // 横向滑动判断
                        } else {
                            canScrollChild(orientation, diffY) // 纵向滑动判断
                        }

                        if (canScroll) {
                            // 子视图 RecyclerView 可以滑动，禁止父视图接管滑动
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            // 子视图 RecyclerView 无法滑动，允许父视图（ViewPager2）处理滑动
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        handleTouch(event)
        // Returns the frame's own result, so the host only toggles its ancestors' interception and
        // never takes the gesture from its child.
        return super.onInterceptTouchEvent(event)
    }
}
