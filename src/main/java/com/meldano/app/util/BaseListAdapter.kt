/*
 * Drives a RecyclerView from a list of items that pick their own view type and spacing, and
 * forwards bind, attach/detach and pause/resume calls to the view holders. attachRecyclerView
 * wires it up: it installs the offset decoration and sets itself as adapter. If the view's context
 * is a LifecycleOwner, it also observes that lifecycle. setData swaps the list and rebinds
 * everything.
 */
package com.meldano.app.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<E : BaseItem> : RecyclerView.Adapter<BaseViewHolder2<out E>>() {

    class DividerHolder(v: View) : BaseViewHolder2<BaseItem>(v) {
        private val view = v
    }

    companion object {

        fun createDivider(cc: Context): DividerHolder {
            return DividerHolder(View(cc).also {
                // The divider is full width and 1 px high.
                it.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 1)
            })
        }

        // Forwards pause/resume to the view holders currently laid out in the RecyclerView
        private fun onLifecycleEvent(adapter: BaseListAdapter<*>, owner: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // Holders are resumed only after a pause, so the ON_RESUME that a newly added
                    // observer receives from an already resumed owner does nothing.
                    if (adapter.paused) {
                        adapter.paused = false
                        val rv = adapter.recyclerView ?: return
                        for (i in 0 until rv.childCount) {
                            // Each laid-out child is mapped back to its adapter position and then
                            // to its holder. The type check skips anything that is not a
                            // BaseViewHolder2, including null.
                            val holder = rv.findViewHolderForAdapterPosition(rv.getChildAdapterPosition(rv.getChildAt(i)))
                            if (holder is BaseViewHolder2<*>)
                                holder.onResume()
                        }
                    }
                }
                Lifecycle.Event.ON_PAUSE -> {
                    // The flag is set before the null check, so a pause that happens before a
                    // RecyclerView is attached is still remembered for the next resume.
                    adapter.paused = true
                    val rv = adapter.recyclerView ?: return
                    for (i in 0 until rv.childCount) {
                        val holder = rv.findViewHolderForAdapterPosition(rv.getChildAdapterPosition(rv.getChildAt(i)))
                        if (holder is BaseViewHolder2<*>)
                            holder.onPause()
                    }
                }
                else -> {
                }
            }
        }
    }

    private var paused = false
    private var items: MutableList<E>? = null
    private var recyclerView: RecyclerView? = null
    private val lifecycleObserver = LifecycleEventObserver { owner, event ->
        onLifecycleEvent(this, owner, event)
    }
    private val itemDecoration = object : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val pos = parent.getChildAdapterPosition(view)
            // Views that report NO_POSITION get no offsets.
            if (pos != RecyclerView.NO_POSITION)
                applyItemOffsets(pos, outRect)
        }
    }

    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(holder: BaseViewHolder2<out E>, position: Int) {
        (holder as BaseViewHolder2<E>).bind(items!![position], position)
    }

    open fun applyItemOffsets(position: Int, outRect: Rect) {
        items?.also { list ->
            val item = list[position]
            // The item's own margins become the offsets, so an item with top = 8 gets 8 px of
            // space above it.
            outRect.set(item.left, item.top, item.right, item.bottom)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder2<out E>) {
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder2<out E>) {
        holder.onDetached()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: MutableList<E>?) {
        // The list is kept by reference, so later changes to it need a notify call before they
        // reach the screen.
        this.items = data
        notifyDataSetChanged()
    }

    val data: MutableList<E>? get() = this.items

    final override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    final override fun getItemViewType(position: Int): Int {
        return items?.get(position)?.getViewType() ?: 0
    }

    fun attachRecyclerView(rv: RecyclerView) {
        recyclerView = rv
        rv.addItemDecoration(itemDecoration)
        recyclerView?.adapter = this
        (rv.context as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver)
    }
}
