/*
 * RecyclerView adapter over a mutable list that refreshes either by a full notify or by a DiffUtil
 * pass, and tracks paging in a PageState. setData replaces the list: with no itemCallback it
 * notifies a full change; otherwise it copies the current and new items into reused snapshot
 * lists, dispatches the computed diff, and only then swaps the list in. addData appends a page and
 * notifies just the inserted range. Both push paging status to an optional LoadMoreListener, which
 * must be set before these calls to receive it.
 */
package com.meldano.widget.ktx.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class DiffBaseAdapter<E> : RecyclerView.Adapter<BindingViewHolder<E, *>>() {
    /**
     * Returns the live backing list, so changes made through it bypass all notify calls.
     */
    fun getData() = data

    private var data: MutableList<E> = arrayListOf()

    val pageState = PageState()
    private var listener: LoadMoreListener? = null

    /**
     * Stores the given list itself rather than a copy, so later addData calls append to the
     * caller's list; paging restarts at page 1 with total set to its size.
     */
    private fun setDatas(newData: MutableList<E>) {
        this.data = newData

        pageState.page = 1
        pageState.total = this.data.size
        listener?.setLoading(true)
        listener?.setHasMore(pageState.hasMore())
    }

    fun addData(data: List<E>) {
        this.data.addAll(data)
        // The range starts at the old size: with 5 items held and 3 added, this notifies an
        // insertion at position 5 for 3 items.
        notifyItemRangeInserted(this.data.size - data.size, data.size)
        pageState.page = pageState.page + 1
        pageState.total = this.data.size
        listener?.setHasMore(pageState.hasMore())
        listener?.setError(true)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BindingViewHolder<E, *>, position: Int) {
        holder.bind(data, position)
    }

    /**
     * 使用[DiffUtil] 自动处理更新。
     * 不需要调用`notifyDataSetChanged()` or `submitList()`也能刷新
     */
    var itemCallback: DiffItemCallback<E>? = null
        set(value) {
            field = value
        }

    /**
     * Created once and reused; setData clears and refills both before each diff, so DiffCallback
     * compares the old and new items even though data is replaced only afterwards.
     */
    private val newList: Lazy<MutableList<E>> = lazy { mutableListOf<E>() }
    private val oldList: Lazy<MutableList<E>> = lazy { mutableListOf<E>() }
    private val diffCallback: Lazy<DiffCallback> = lazy { DiffCallback() }

    private fun getNewList(): MutableList<E> {
        return newList.value
    }

    private fun getOldList(): MutableList<E> {
        return oldList.value
    }

    /**
     * Maps DiffUtil's index-based questions onto itemCallback over the two snapshots; with no
     * itemCallback every pair counts as different.
     */
    inner class DiffCallback : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return itemCallback?.areItemsTheSame(
                    getOldList().get(oldItemPosition),
                    getNewList().get(newItemPosition)
            ) ?: false
        }

        override fun getOldListSize(): Int = getOldList().size

        override fun getNewListSize(): Int = getNewList().size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return itemCallback?.areContentsTheSame(
                    getOldList().get(oldItemPosition),
                    getNewList().get(newItemPosition)
            ) ?: false
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return itemCallback?.getChangePayload(
                    getOldList().get(oldItemPosition),
                    getNewList().get(newItemPosition)
            )
        }
    }

    fun setData(data: MutableList<E>, detectMoves: Boolean = true) {
        // With nothing to compare items by, the whole list is redrawn.
        if (itemCallback == null) {
            setDatas(data)
            notifyDataSetChanged()
            return
        }
        oldList.value.clear()
        oldList.value.addAll(this.data)
        newList.value.clear()
        newList.value.addAll(data)

        // The diff runs synchronously on the calling thread and is dispatched before the new list
        // is swapped in.
        DiffUtil.calculateDiff(diffCallback.value, detectMoves).dispatchUpdatesTo(this)
        setDatas(data)
    }

    /**
     * On success clears loading and, when the list is empty, reports more pages; on failure calls
     * setError(false); without a listener nothing happens.
     */
    fun finishLoad(success: Boolean) {
        listener?.let {
            if (success) {
                it.setLoading(false)
                if (data.size == 0) it.setHasMore(true)
            } else {
                it.setError(false)
            }
        }
    }

    /**
     * 空安全设置数据
     */
    fun setDataOrNull(list: MutableList<E>?, detectMoves: Boolean = true) {
        // A null list becomes an empty one, which clears the adapter.
        setData(list ?: arrayListOf(), detectMoves)
    }

    /**
     * 设置监听刷新数据
     */
    fun setLoadMoreListener(listener: LoadMoreListener?) {
        this.listener = listener
    }
}
