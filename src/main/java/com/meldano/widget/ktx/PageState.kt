/*
 * Tracks the last loaded page and item count for fixed pages of 20, and decides when no more pages
 * remain.
 */
package com.meldano.widget.ktx

@Suppress("PropertyName")
class PageState(var maxPage: Int? = 0, var maxItems: Int? = 0) {
    val pageSize = 20
    val NEW_PAGE = 1
    var page: Int = NEW_PAGE
    var itemCount: Int = 0

    fun isLoadEnd(loadPartial: Boolean = true): Boolean {
        // A null or 0 cap means no limit. With maxPage 3, the end is reached once page is 3.
        if (maxPage?.let { it != 0 && page >= it } == true) {
            return true
        }
        if (maxItems?.let { it != 0 && itemCount >= it } == true) {
            return true
        }

        // A count that is not a multiple of 20 means the last page was short. For example, 45
        // gives 45 % 20 = 5, so the list has ended, while 40 or 0 does not.
        return if (loadPartial) {
            itemCount % pageSize != 0
        } else {
            false
        }
    }

    fun getNextPage(isRefresh: Boolean) = if (isRefresh) NEW_PAGE else page + 1
}
