/*
 * Sets the gap between ViewPager2 pages and the side padding of its inner RecyclerView.
 */
package com.evvelio.alibx

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

/**
 * 简单viewPager2的设置
 */
object ViewPager2Helper {

    /**
     * 设置pageMargin 和 pagePadding
     */
    fun applyPageMargin(viewPager2: ViewPager2?, pageMargin: Int, pagePadding: Int) {
        if (viewPager2 == null) return
        viewPager2.setPageTransformer(MarginPageTransformer(pageMargin))
        // Child 0 is cast to RecyclerView and padded. With clipToPadding off, neighbouring pages
        // show inside that padding.
        viewPager2.getChildAt(0).apply {
            (this as RecyclerView).setPadding(pagePadding, 0, pagePadding, 0)
            clipToPadding = false
        }
    }

}
