package com.meldano.widget.ktx

import androidx.recyclerview.widget.RecyclerView

/**
 * Installs a linear layout manager; each flag blocks scrolling along its own axis.
 */
fun RecyclerView.setLinearLayoutManager(
    noVerticalScroll: Boolean,
    noHorizontalScroll: Boolean,
    orientation: Int = RecyclerView.VERTICAL
) {
    layoutManager = NoScrollLinearLayoutManager(noVerticalScroll, noHorizontalScroll, orientation, context)
}

/**
 * Installs a grid layout manager; each flag blocks scrolling along its own axis.
 */
fun RecyclerView.setGridLayoutManager(
    noVerticalScroll: Boolean,
    noHorizontalScroll: Boolean,
    spanCount: Int,
    orientation: Int = RecyclerView.VERTICAL
) {
    layoutManager = NoScrollGridLayoutManager(noVerticalScroll, noHorizontalScroll, spanCount, orientation, context)
}
