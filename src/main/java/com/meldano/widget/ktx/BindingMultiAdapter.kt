/*
 * Multi-type, load-more capable adapter base that gives each adapter its own PageState paging
 * counter.
 */
package com.meldano.widget.ktx

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

abstract class BindingMultiAdapter<T> : BaseProviderMultiAdapter<T>(null), LoadMoreModule {
    val pageState = PageState()
}
