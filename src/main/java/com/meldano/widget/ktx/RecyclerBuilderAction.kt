/*
 * Empty default for a hook that receives a RecyclerView and its adapter.
 */
package com.meldano.widget.ktx

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

object RecyclerBuilderAction : (RecyclerView, BaseQuickAdapter<*, *>) -> Unit {
    override fun invoke(recyclerView: RecyclerView, adapter: BaseQuickAdapter<*, *>) {
    }
}
