/*
 * RecyclerView helpers: inflating item views with the parent's context, and installing a linear
 * layout manager whose scroll axes can be locked.
 */
package com.evvelio.alibx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewUtil {

    fun getLayoutInflater(viewGroup: ViewGroup): LayoutInflater {
        return LayoutInflater.from(viewGroup.context)
    }

    fun inflateView(viewGroup: ViewGroup, layoutId: Int): View {
        // Passing the parent with attachToRoot false builds the layout's params for that parent
        // without adding the view to it.
        return getLayoutInflater(viewGroup).inflate(layoutId, viewGroup, false)
    }

    fun RecyclerView?.setLinearLayoutManager(
        orientation: Int,
        lockVertical: Boolean,
        lockHorizontal: Boolean
    ) {
        // A null RecyclerView is ignored. Otherwise any existing layout manager is replaced, with
        // reverse layout off and each lock disabling its axis.
        if (this != null) {
            layoutManager = object : LinearLayoutManager2(context, orientation, false) {
                override fun canScrollHorizontally(): Boolean {
                    return if (lockHorizontal) false else super.canScrollHorizontally()
                }

                override fun canScrollVertically(): Boolean {
                    return if (lockVertical) false else super.canScrollVertically()
                }
            }
        }
    }
}
