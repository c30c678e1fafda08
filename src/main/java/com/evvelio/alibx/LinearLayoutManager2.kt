/*
 * Open linear layout manager that passes context, orientation and reverse flag straight through,
 * and catches any Exception from the base layout pass.
 */
package com.evvelio.alibx

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class LinearLayoutManager2 : LinearLayoutManager {

    constructor(context: Context, orientation: Int, reverseLayout: Boolean)
            : super(context, orientation, reverseLayout)

    /**
     * 捕捉重写onLayoutChildren方法
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try { super.onLayoutChildren(recycler, state) }
        catch (e: Exception) {}
    }

}
