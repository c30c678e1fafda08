/*
 * A fragment that inflates fm_super_layout once, caches that view, and forwards refresh and
 * load-more requests to callbacks tagged with parentOfIndex. setDataLoadListener must be called
 * before lazyLoadData runs, or the requests go nowhere. parentOfIndex is saved in
 * onSaveInstanceState and read back in onCreateFragmentView.
 */
package com.meldano.app.ui.cus.sur

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.meldano.app.R
import com.meldano.app.ui.base.LazyLoadFragment

private const val KEY_PARENT_OF_INDEX = "parentOfIndex"

class SuperLayoutFm(parentOfIndex: Int = 0) : LazyLoadFragment() {
    private var parentOfIndex: Int = parentOfIndex
    private var refreshLis: ((parentOfIndex: Int) -> Unit)? = null
    private var loadMoreLis: ((parentOfIndex: Int) -> Unit)? = null
    private var rootView: View? = null//缓存Fragment view
    fun getCurPage(isRefresh: Boolean): Int? = superLayout?.recyclerView?.getCurPage(isRefresh)
    val recyclerView get() = superLayout?.recyclerView
    /**
     * These are looked up through the fragment's view on every access, so they return null until
     * the view exists.
     */
    val refreshLayout get() = view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
    val superLayout get() = view?.findViewById<SuperLayout>(R.id.super_layout)
    override fun lazyLoadData() {
        refreshLayout?.apply {
            setOnLoadMoreListener {
                loadMoreLis?.invoke(parentOfIndex)
            }
        }
        superLayout?.adapter?.apply {
            // Only a non-null, empty list triggers the initial refresh, so an adapter that already
            // holds items is not refreshed again.
            if (data?.isEmpty() == true) refreshLis?.invoke(parentOfIndex)
        }
    }

    override fun onCreateFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        savedInstanceState?.let { parentOfIndex = it.getInt(KEY_PARENT_OF_INDEX, parentOfIndex) }
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fm_super_layout, container, false)
        // removeView returns Unit, which let discards, so this always yields rootView. Detaching
        // the view from its old parent first lets the cached view go into a new container.
        return (rootView?.getParent() as ViewGroup?)?.removeView(rootView).let { rootView }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_PARENT_OF_INDEX, parentOfIndex)
    }

    fun setDataLoadListener(lazyRefresh: (parentOfIndex: Int) -> Unit, loadMore: (parentOfIndex: Int) -> Unit): SuperLayoutFm {
        refreshLis = lazyRefresh
        loadMoreLis = loadMore
        return this
    }
}
