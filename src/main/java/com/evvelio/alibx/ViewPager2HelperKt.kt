package com.evvelio.alibx

import androidx.viewpager2.widget.ViewPager2

/**
 * A null pager is ignored.
 */
fun ViewPager2?.applyPageMargin(pageMargin: Int, pagePadding: Int) {
    ViewPager2Helper.applyPageMargin(this, pageMargin, pagePadding)
}

/**
 * Shows a part of the neighbouring pages: pageMargin between pages, pagePadding on both sides.
 */
fun ViewPager2?.setMultiPage(pageMargin: Int, pagePadding: Int) = applyPageMargin(pageMargin, pagePadding)
