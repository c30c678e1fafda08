/*
 * Holds paging counters for DiffBaseAdapter; the limits maxPage, pageCap and maxCount use -1 to
 * mean unset.
 */
package com.meldano.widget.ktx.adapter

open class PageState() {
    var page: Int = 1
    var total = 0
    var maxPage = -1
    var pageSize = 20
    var pageCap = -1
    var maxCount = -1

    fun hasMore(): Boolean {
        // An empty list always reports more pages.
        if (total == 0) {
            return true
        }
        if (total > 0) {
            if (maxPage > -1 && page >= maxPage) {
                return true
            }
            if (pageCap > -1 && page >= pageCap) {
                return true
            }
            if (maxCount > -1 && total >= maxCount || -1 == maxPage && -1 == pageCap && -1 == maxCount && total % pageSize != 0) {
                return true
            }
        }
        return false
    }

    /**
     * A refresh restarts at page 1; otherwise the result is page plus one, e.g. 3 after page 2.
     */
    fun nextPage(refresh: Boolean): Int {
        return if (refresh)1 else page + 1
    }
}
