/*
 * Base one-span grid layout manager that only subclasses can create; its layout pass swallows any
 * Exception the grid layout throws.
 */
package com.evvelio.alibx

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class GridLayoutManager2 : GridLayoutManager {

    protected constructor(): super(null, 1)

    /**
     * 捕捉重写onLayoutChildren方法
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try { super.onLayoutChildren(recycler, state) }
        catch (e: Exception) {}
    }

}
