package com.meldano.widget.ktx.adapter

/**
 * 使用[DiffUtil] 自动处理更新。
 * 不需要调用`notifyDataSetChanged()` or `submitList()`也能刷新
 */
interface DiffItemCallback<E> {
    /**
     * Called to check whether two items represent the same Item.
     */
    fun areItemsTheSame(oldItem: E, newItem: E): Boolean {
        // With this default, DiffUtil sees every pair as different items and reports removals and
        // insertions.
        return false
    }

    /**
     * Called to check whether two items have the same data.
     */
    fun areContentsTheSame(oldItem: E, newItem: E): Boolean

    /**
     * When [areItemsTheSame] returns `true` for two items and
     * [areContentsTheSame] returns false for them, DiffUtil
     * calls this method to get a payload about the change.
     */
    fun getChangePayload(oldItem: E, newItem: E): Any? {
        // A null payload means the changed item is rebound in full.
        return null
    }
}
