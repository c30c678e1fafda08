/*
 * Grid layout manager that keeps exceptions thrown during child layout from reaching the
 * RecyclerView.
 */
package com.meldano.widget.ktx

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class GridLayoutManager2 : GridLayoutManager {
    constructor(
        context: Context?,
        spanCount: Int,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context, spanCount, orientation, reverseLayout)

    //捕获布局子项时抛出的异常
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            // The exception is only printed and not rethrown, so the layout pass simply ends
            // early.
            e.printStackTrace()
        }
    }
}
