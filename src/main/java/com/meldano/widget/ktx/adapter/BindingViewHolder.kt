/*
 * Holder over a ViewBinding that keeps the list from each bind and passes itself, the binding and
 * that position's item to the supplied function.
 */
package com.meldano.widget.ktx.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * 统一关联view 属性赋值。
 *
 * @param bindViewHolder -- 处理item复制业务内容
 */
open class BindingViewHolder<E, VB : ViewBinding>(
        private val binding: VB,
        private val bindViewHolder:
        (BindingViewHolder<*, *>, VB, E) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    private lateinit var _datas: List<E>

    private var item: E? = null

    fun bind(datas: List<E>, position: Int) {
        this._datas = datas

        item = datas[position]
        bindViewHolder.invoke(this, binding, item!!)
    }

    /**
     * Needs bind to have run first, since _datas is lateinit.
     */
    fun isLastItem(): Boolean{
        return _datas.size - 1 == adapterPosition
    }
}
