/*
 * Updates a PageState and the adapter's load-more footer after a page of data arrives, and
 * optionally updates a SmartRefreshLayout. Callers pass refresh = true for a first-page load and
 * false for an appended page. The function sets the page limits and item count, and handles an
 * empty result separately. Otherwise it advances the page and asks isLoadEnd whether to end
 * loading or mark it complete.
 */
package com.meldano.widget.ktx

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The same update with the page state passed first, the form SurLy2 and the list screens call.
 */
@JvmName("updateLoadMoreOf")
fun <B> updateLoadMore(
    pageState: PageState,
    newItems: List<B>?,
    adapter: BaseQuickAdapter<*, *>,
    refresh: Boolean,
    refreshLayout: SmartRefreshLayout?,
    previous: PageState?, loadCompleteMask: Boolean
) = pageState.updateLoadMore(newItems, adapter, refresh, refreshLayout, previous, loadCompleteMask)

//maxPage 为0和maxItem 为0则不做限制
fun <B> PageState.updateLoadMore(
    newItems: List<B>?,
    adapter: BaseQuickAdapter<*, *>,
    refresh: Boolean,
    refreshLayout: SmartRefreshLayout?,
    previous: PageState?, loadCompleteMask: Boolean
) {
    // Limits are always replaced: copied from previous when it is given, and reset to 0 (no limit)
    // when it is null.
    maxPage = previous?.maxPage ?: 0
    maxItems = previous?.maxItems ?: 0
    itemCount = adapter.data.size

    // On refresh, only the new page is counted. On load-more, the adapter's whole data size is
    // counted.
    itemCount = if (refresh) {
        newItems?.size ?: 0
    } else {
        adapter.data.size
    }
    val isEmpty = (newItems == null || newItems.isEmpty())
    refreshLayout?.setNoMoreData(isEmpty)
    if (isEmpty) {
        if (refresh) {
            refreshLayout?.setEnableLoadMore(false)
            // An empty first page turns off pull-up loading and ends load-more, with the argument
            // true asking the module to hide its end view.
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter.loadMoreModule.loadMoreEnd(!loadCompleteMask)
        }
    } else {
        // The page is advanced before isLoadEnd runs, so a maxPage check compares against the page
        // just loaded.
        page = getNextPage(refresh)

        if (isLoadEnd()) {
            refreshLayout?.setNoMoreData(true)
            adapter.loadMoreModule.loadMoreEnd(!loadCompleteMask)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
            if (refresh) {
                // After a refresh, the layout's pull-up loading is turned back on if the adapter's
                // load-more is currently disabled.
                if (!adapter.loadMoreModule.isEnableLoadMore && refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(true)
                }
            }
        }
    }
}
