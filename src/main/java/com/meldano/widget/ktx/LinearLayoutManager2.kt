/*
 * Linear layout manager that keeps exceptions thrown during child layout from reaching the
 * RecyclerView.
 */
package com.meldano.widget.ktx

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class LinearLayoutManager2 : LinearLayoutManager {
    constructor(
        context: Context?,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context, orientation, reverseLayout)

    //捕获布局子项时抛出的异常
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            // The exception is only printed and not rethrown, so that layout pass ends without
            // laying out the rest.
            e.printStackTrace()
        }
    }
}
