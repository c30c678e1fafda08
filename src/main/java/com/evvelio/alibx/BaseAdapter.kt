package com.evvelio.alibx

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Describe : 列表 Adapter 基类: 数据、分页、条目点击、加载结果
 *
 * Holders are BaseViewHolder2 and are bound with bindList, so isLastItem works inside binders.
 */
abstract class BaseAdapter<E> : RecyclerView.Adapter<BaseViewHolder2<E, out View>>(), ListUtil<E> {

    private val list: MutableList<E> = ArrayList()
    private var itemClickListener: ((View, E, Int) -> Unit)? = null
    private var loadStateListener: ((refresh: Boolean, success: Boolean, noMore: Boolean) -> Unit)? = null

    val paging = Paging()
    val pager: Paging get() = paging

    /** The live list; changes to it need a notify call. */
    val data: MutableList<E> get() = list

    fun items(): MutableList<E> = list

    override fun peekList(): MutableList<E> = list

    fun paging(): Paging = paging

    fun pager(): Paging = paging

    fun pageLoader(): Paging = paging

    fun loadHelper(): Paging = paging

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: BaseViewHolder2<E, out View>, position: Int) {
        holder.bindList(list, position)
        val listener = itemClickListener ?: return
        holder.itemView.setOnClickListener { view ->
            // The position is read at tap time, so rows moved since binding report where they are now.
            val pos = holder.bindingAdapterPosition
            if (pos in list.indices) listener(view, list[pos], pos)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder2<E, out View>) {
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder2<E, out View>) {
        holder.onDetached()
    }

    /**
     * Replaces the list with a first page; null clears it. notify false leaves the notify call to
     * the caller.
     */
    @SuppressLint("NotifyDataSetChanged")
    @JvmOverloads
    open fun setData(items: List<E>?, notify: Boolean = true) {
        list.clear()
        items?.let { list.addAll(it) }
        paging.onPageLoaded(true)
        if (notify) notifyDataSetChanged()
        loadStateListener?.invoke(true, true, paging.isLastPage(items?.size ?: 0))
    }

    /**
     * Appends a further page; null appends nothing but still counts as a loaded page.
     */
    open fun addData(items: List<E>?) {
        val start = list.size
        items?.let { list.addAll(it) }
        paging.onPageLoaded(false)
        if (!items.isNullOrEmpty()) notifyItemRangeInserted(start, items.size)
        loadStateListener?.invoke(false, true, paging.isLastPage(items?.size ?: 0))
    }

    fun add(items: List<E>?) = addData(items)

    /**
     * Reports a failed load of the first page (refresh) or of a further page; the list is kept.
     */
    fun loadFailed(refresh: Boolean) {
        loadStateListener?.invoke(refresh, false, false)
    }

    fun finishLoad(refresh: Boolean) = loadFailed(refresh)

    fun onLoadFailed(refresh: Boolean) = loadFailed(refresh)

    fun loadFail(refresh: Boolean) = loadFailed(refresh)

    fun setOnItemClickListener(listener: ((view: View, item: E, position: Int) -> Unit)?) {
        itemClickListener = listener
    }

    fun setOnItemClick(listener: ((view: View, item: E, position: Int) -> Unit)?) = setOnItemClickListener(listener)

    /**
     * Called after each setData/addData (success) and loadFailed (failure); noMore tells whether the
     * last page has been reached. A refresh layout bound to this adapter ends its refresh or load-more
     * here.
     */
    fun setLoadStateListener(listener: ((refresh: Boolean, success: Boolean, noMore: Boolean) -> Unit)?) {
        loadStateListener = listener
    }
}
