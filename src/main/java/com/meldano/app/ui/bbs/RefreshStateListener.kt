/*
 * Passes load-more listener callbacks on to a SmartRefreshLayout, ending its load-more on setError
 * and its refresh on setLoading with the given flag.
 */
package com.meldano.app.ui.bbs

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.meldano.widget.ktx.adapter.LoadMoreListener

class RefreshStateListener(private val layout: SmartRefreshLayout) : LoadMoreListener {
    override fun setError(value: Boolean) {
        layout.finishLoadMore(value)
    }

    override fun setHasMore(value: Boolean) {
    }

    override fun setLoading(value: Boolean) {
        layout.finishRefresh(value)
    }
}
