/*
 * Linear layout manager that runs the standard layout pass inside a try block, so any Exception
 * from onLayoutChildren is caught and that pass ends without rethrowing.
 */
package com.meldano.widget.ktx.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class LinearLayoutManager2(context: Context?, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            // layout errors are swallowed instead of crashing the list
        }
    }

}
