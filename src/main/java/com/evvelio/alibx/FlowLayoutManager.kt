/*
 * Lays out every item left to right in rows in a single pass, and wraps to a new row when the next
 * item plus horizontal spacing would pass the manager's width. Vertical scrolling is off and
 * auto-measure is on, so a wrap_content RecyclerView sizes itself from the laid-out children.
 * Gravity aligns items within a row, and earlier items in a row are moved again when a taller item
 * arrives.
 */
package com.evvelio.alibx

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FlowLayoutManager(private val horizontalSpacing: Int = 0, val verticalSpacing: Int = 0, val gravity: Int = Gravity.TOP) : RecyclerView.LayoutManager() {

    override fun canScrollVertically(): Boolean = false

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Without a recycler no views can be obtained, so the base handling runs instead.
        if (null == recycler) return super.onLayoutChildren(recycler, state)
        // Existing children are scrapped first, so each pass rebuilds the whole set from position
        // 0.
        detachAndScrapAttachedViews(recycler)
        val line: ArrayList<View> = arrayListOf()
        val count: Int = itemCount
        if (count > 0) {
            var lineHeight = 0
            var lineTop = 0
            var lineLeft = 0
            var position = 0
            var isLineEnd = true
            var isLineFirst = true // 是否第一行
            var isItemFirst = true // 是否行内首个item
            do {
                val curr: View = recycler.getViewForPosition(position++)
                addView(curr) // 子view逐个添加到FlowLayoutManager中
                measureChildWithMargins(curr, 0, 0)
                val currWidth = getDecoratedMeasuredWidth(curr)
                val currHeight = getDecoratedMeasuredHeight(curr)
                val currRight: Int
                // The very first item always starts row one. After that, an item fits when
                // lineLeft + width + spacing <= width: with spacing 10 and width 400, lineLeft 300
                // with an 80 px item fits (390), but lineLeft 320 wraps (410).
                if (isLineFirst && isItemFirst) {
                    isLineEnd = false
                } else if ((lineLeft + currWidth + horizontalSpacing) <= width) {
                    isLineEnd = false
                    isItemFirst = false
                } else {
                    isLineEnd = true // 超出屏幕
                    isItemFirst = true
                    isLineFirst = false
                }
                if (!isLineEnd) {
                    val currLineLeft = lineLeft + (if (isItemFirst) 0 else horizontalSpacing)
                    val currLineTop = lineTop + (if (isLineFirst) 0 else verticalSpacing)
                    val currLineRight = currLineLeft + currWidth
                    val currLineBottom = currLineTop + currHeight
                    val currHeightTotal = currHeight + (if (isLineFirst) 0 else verticalSpacing)
                    // With CENTER_VERTICAL and verticalSpacing 10 on a later row, a 40 px item
                    // gave lineHeight 50. A 60 px item raises it to 70, so the 40 px item moves to
                    // currLineTop + (70 - 40 - 10) / 2 = currLineTop + 10 and keeps its left and
                    // right.
                    if (currHeightTotal > lineHeight) { // 本行加入当前item后，导致lineHeight增大，需将前面的item重新设置y(回流布局)
                        for (item in line) {
                            val offsetY = when (gravity) {
                                Gravity.CENTER_VERTICAL -> (currHeightTotal - item.height - verticalSpacing) / 2
                                Gravity.BOTTOM -> (currHeightTotal - item.height - verticalSpacing)
                                else -> 0
                            }
                            layoutDecorated(item, item.left, currLineTop + offsetY, item.right, currLineTop + offsetY + item.height)
                        }
                        lineHeight = currHeightTotal
                        layoutDecorated(curr, currLineLeft, currLineTop, currLineRight, currLineBottom)
                    } else if (currHeightTotal < lineHeight) {
                        val offsetY = when (gravity) {
                            Gravity.CENTER_VERTICAL -> (lineHeight - currHeightTotal) / 2
                            Gravity.BOTTOM -> (lineHeight - currHeightTotal)
                            else -> 0
                        }
                        layoutDecorated(curr, currLineLeft, currLineTop + offsetY, currLineRight, currLineBottom + offsetY)
                    } else { // 均高不需要了
                        layoutDecorated(curr, currLineLeft, currLineTop, currLineRight, currLineBottom)
                    }
                    currRight = currLineRight
                } else { // 换行处理
                    // A new row starts at x 0, below the previous row's full height. Its first
                    // item goes at the top, lineHeight becomes its height plus the gap, and line
                    // restarts from it.
                    lineLeft = 0
                    lineTop += lineHeight
                    val currTop = lineTop + verticalSpacing
                    lineHeight = currHeight + verticalSpacing
                    layoutDecorated(curr, lineLeft, currTop, lineLeft + currWidth, currTop + currHeight)
                    currRight = lineLeft + currWidth
                    line.clear()
                }
                lineLeft = currRight
                line.add(curr)
                isItemFirst = false
            } while (position < count)
        }
    }

}
