/*
 * A FrameLayout counterpart of SuperLayoutFm, built in code with a fixed parentOfIndex. It
 * inflates fm_super_layout in init, forwards load-more events to the registered callback, and
 * gives the adapter and VideoBbs a tag chosen by index. With no fragment lifecycle, the owner must
 * call onResume after setDataLoadListener to trigger the initial refresh.
 */
package com.meldano.app.ui.cus.sur

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.meldano.app.R
import com.meldano.app.ui.cus.VideoBbs

class SuperLayoutFm1 @JvmOverloads constructor(
    context: Context,
    private val parentOfIndex: Int,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * lazy caches the first lookup, even a null. The first access happens in init after inflate,
     * so the view is found.
     */
    private val refreshLayoutView: SmartRefreshLayout? by lazy { findViewById(R.id.refresh_layout) }
    private val superLayoutView: SuperLayout? by lazy { findViewById(R.id.super_layout) }

    private var refreshLis: ((parentOfIndex: Int) -> Unit)? = null
    private var loadMoreLis: ((parentOfIndex: Int) -> Unit)? = null
    fun getCurPage(isRefresh: Boolean): Int? = recyclerView?.getCurPage(isRefresh)
    val recyclerView get() = superLayoutView?.recyclerView
    val refreshLayout get() = refreshLayoutView
    val superLayout get() = superLayoutView

    init {
        inflate(context, R.layout.fm_super_layout, this)
        refreshLayoutView?.apply {
            setOnLoadMoreListener {
                loadMoreLis?.invoke(parentOfIndex)
            }
        }
        // Index 0 yields "bbsRecomm"; any other index, such as 1, yields "bbsNew".
        val gsyTag = if (parentOfIndex == 0) "bbsRecomm" else "bbsNew"
        superLayoutView?.adapter?.gsyTag = gsyTag
        VideoBbs.bindRecyclerView(superLayoutView?.recyclerView, gsyTag)
    }

    fun onResume() {
        superLayoutView?.adapter?.apply {
            if (data?.isEmpty() == true) refreshLis?.invoke(parentOfIndex)
        }
    }

    fun setDataLoadListener(
        lazyRefresh: (parentOfIndex: Int) -> Unit,
        loadMore: (parentOfIndex: Int) -> Unit
    ): SuperLayoutFm1 = apply {
        refreshLis = lazyRefresh
        loadMoreLis = loadMore
    }

    // 设置loading显示隐藏
    fun showLoading(show: Boolean) {
        // The view is looked up on each call, and nothing happens if v_loading is absent.
        findViewById<RelativeLayout>(R.id.v_loading)?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
