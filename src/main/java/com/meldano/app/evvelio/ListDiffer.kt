/*
 * Wraps DiffUtil so that each diff compares the list held in data with a new one, using item,
 * content and payload lambdas supplied by the caller. The inner callback treats a null answer as
 * equal. On the first sign of change, it stores the new list in data and calls the listener once.
 * If no difference is found, data keeps the previous list and the listener is not called.
 */
package com.meldano.app.evvelio

import androidx.recyclerview.widget.DiffUtil
import com.evvelio.alibx.Logger2

/**
 * 泛型数据差异比较器
 *
 * @param B 被比较的数据类
 * @param areItemsTheSame 决定两个项是否为同一项的函数，返回 null 时视为相同
 * @param areContentsTheSame 检查两个项内容是否相同的函数，返回 null 时视为相同
 * 这个函数用于 [DiffUtil.Callback.areContentsTheSame]。
 * @param payloadProvider 提供有效负载的函数（可能为 null）
 * @property data 上次数据集合
 */
class ListDiffer<B>(
    private val areItemsTheSame: (oldItem: B?, newItem: B?) -> Boolean?,
    private val areContentsTheSame: (oldItem: B?, newItem: B?) -> Boolean?,
    private val payloadProvider: ((oldItem: B?, newItem: B?) -> Any?)? = null
) {
    var data: List<B>? = null
    private var listener: ((List<B>?) -> Unit)? = null

    /**
     * 差异计算，即 [DiffUtil.calculateDiff]
     * @param les List<B>
     * @param detectMoves Boolean
     */
    fun calculateDiff(les: List<B>?, detectMoves: Boolean): DiffUtil.DiffResult {
        Logger2.log("需要论证类对象管理oldData中oldData和data深拷贝问题: $data $les")
        // The listener runs synchronously, before this returns. It fires during callback
        // construction when the sizes differ, and otherwise during DiffUtil's comparisons. For
        // example, old [a, b] and new [a, b, c] notify at once, while old [a, b] and new [a, c]
        // notify when b and c are judged different.
        return DiffUtil.calculateDiff(
            ListDiffCallback(
                data,
                les,
                dataDiffListener = {
                    this.data = it
                    listener?.invoke(it)
                },
                areItemsTheSame,
                areContentsTheSame,
                payloadProvider
            ), detectMoves
        )
    }

    /** 设置数据改变后的回调 */
    fun setListener(lis: ((List<B>?) -> Unit)): ListDiffer<B> {
        this.listener = lis
        return this
    }

    // DiffUtil Callback 的实现
    private class ListDiffCallback<B>(
        private val oldList: List<B>?,
        private val newList: List<B>?,
        private val dataDiffListener: (List<B>?) -> Unit,
        private val areItemsTheSame: (oldItem: B?, newItem: B?) -> Boolean?,
        private val areContentsTheSame: (oldItem: B?, newItem: B?) -> Boolean?,
        private val changePayloadFn: ((oldItem: B?, newItem: B?) -> Any?)?,
    ) : DiffUtil.Callback() {

        /* 新数据集合大小 */
        override fun getNewListSize(): Int = newList?.size ?: 0

        /* 旧数据集合大小 */
        override fun getOldListSize(): Int = oldList?.size ?: 0

        /**
         * Declared before init, so it is already true when init may clear it; each callback
         * instance serves a single diff.
         */
        private var pending = true

        init {
            if (newListSize != oldListSize) notifyListenerOnce()
        }

        /* 方法返回你 布局中item摆放的位置是否发生了变化，如果改变则返回false, 否则返回true. */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // The lists are non-null here, because a null list reports size zero and is never
            // indexed.
            return areItemsTheSame.invoke(oldList?.get(oldItemPosition), newList?.get(newItemPosition))
                .also { if (it == false) notifyListenerOnce() } ?: true
        }

        /* 当areItemsTheSame方法返回了true,那么 areContentsTheSame方法被回调,判断 Item 视觉上的差异. */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areContentsTheSame.invoke(
                oldList?.get(oldItemPosition),
                newList?.get(newItemPosition)
            ).also { if (it == false) notifyListenerOnce() } ?: true
        }

        /* 基于areItemsTheSame被回调,你可以通过 oldItemPosition 和 newItemPosition 添加特定的一些需要改变的布局的引用位置. */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? =
            changePayloadFn?.invoke(oldList?.get(oldItemPosition), newList?.get(newItemPosition))

        // 数据有变化时只通知一次
        private fun notifyListenerOnce() {
            if (!pending) {
                return
            }
            dataDiffListener(newList)
            pending = false
        }

    }
}
