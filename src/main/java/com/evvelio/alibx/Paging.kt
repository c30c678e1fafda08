package com.evvelio.alibx

/**
 * Describe : 分页参数 (page_index 从 1 开始)
 *
 * A refresh asks for page 1. A further page asks for the next index the server named through
 * setNextIndex; until one is named, it counts on from the pages loaded so far.
 */
class Paging(val pageSize: Int = 20) {
    private var nextIndex: Int? = null
    private var loadedPages = 0

    fun pageSize(): Int = pageSize

    fun pageIndex(refresh: Boolean): Int = if (refresh) FIRST_INDEX else nextIndex ?: (FIRST_INDEX + loadedPages)

    fun getPageIndex(refresh: Boolean): Int = pageIndex(refresh)

    /**
     * 0 means the server has no further page.
     */
    fun setNextIndex(index: Int) {
        nextIndex = index
    }

    /**
     * True when the server named 0 as the next index, or, without one, when the last page came
     * back shorter than pageSize.
     */
    fun isLastPage(lastPageSize: Int): Boolean = nextIndex?.let { it == 0 } ?: (lastPageSize < pageSize)

    internal fun onPageLoaded(refresh: Boolean) {
        loadedPages = if (refresh) 1 else loadedPages + 1
    }

    companion object {
        const val FIRST_INDEX = 1
    }
}
