package com.evvelio.alibx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.evvelio.alibx.RecyclerViewUtil.setLinearLayoutManager

fun ViewGroup.getLayoutInflater(): LayoutInflater = RecyclerViewUtil.getLayoutInflater(this)

val ViewGroup.layoutInflater: LayoutInflater
    @JvmName("layoutInflaterOf") get() = RecyclerViewUtil.getLayoutInflater(this)

/**
 * Inflates a row for this parent without attaching it.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int): View = RecyclerViewUtil.inflateView(this, layoutId)

/**
 * A linear list in orientation; with lockCrossAxis the list never scrolls across it, so those drags
 * reach the parent list.
 */
fun RecyclerView?.setup(orientation: Int, lockCrossAxis: Boolean) = setLinearLayoutManager(
    orientation,
    lockVertical = lockCrossAxis && orientation == RecyclerView.HORIZONTAL,
    lockHorizontal = lockCrossAxis && orientation == RecyclerView.VERTICAL
)
