package com.chad.library.adapter.base.k

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.l.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

/**
 * Unchecked casts are suppressed across the class, so generic type mismatches on T are not flagged
 * here.
 */
@Suppress("UNCHECKED_CAST")
@SuppressLint("UseSparseArrays")
abstract class BaseItemProvider<T> {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Held weakly, so this provider never keeps the adapter reachable; null until setAdapter is
     * called.
     */
    private var adapter: WeakReference<BaseProviderMultiAdapter<T>>? = null

    /**
     * Not synchronized, so these lists must only be touched from one thread; each list is created
     * on first access.
     */
    private val childClickIds by lazy(LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }
    private val longClickIds by lazy(LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }
    /**
     * Returns the live list, not a copy, so adding ids here changes what is registered.
     */
    val childClickViewIds: ArrayList<Int> get() = childClickIds
    val longClickViewIds: ArrayList<Int> get() = longClickIds

    /**
     * The layout id for this type
     *
     * @return the layout resource id
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * The type of the ItemView
     */
    abstract fun getItemViewType(): Int

    /**
     * create BaseViewHolder
     *
     * @return a BaseViewHolder holding the inflated layout
     */
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(parent.getItemView(getLayoutId()))

    /**
     * callback when onBindViewHolder
     */
    abstract fun convert(helper: BaseViewHolder, item: T)

    /**
     * callback when onBindViewHolder with payloads
     */
    open fun convert(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    /**
     * callback when the child widgets have been set onClick.
     */
    open fun onClick(helper: BaseViewHolder, view: View, data: T, position: Int) {
    }

    /**
     * callback when the child widgets have been set onLongClick.
     */
    open fun onLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean =
        false

    /**
     * callback when the child widgets have been set onChildClick.
     */
    open fun onChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) {
    }

    /**
     * callback when the child widgets have been set onLongChildClick.
     */
    open fun onChildLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean =
        false

    /**
     * callback when the view is attached to the window.
     */
    open fun onViewAttachedToWindow(holder: BaseViewHolder) {
    }

    /**
     * callback when the view is detached from the window.
     */
    open fun onViewDetachedFromWindow(holder: BaseViewHolder) {
    }

    /**
     * callback when the view holder is recycled.
     */
    open fun onViewRecycled(viewHolder: BaseViewHolder, position: Int) {
    }

    /**
     * Each call replaces the previous adapter reference.
     */
    fun setAdapter(adapter: BaseProviderMultiAdapter<T>) {
        this.adapter = WeakReference(adapter)
    }
}
