/*
 * Shows a pageable list of group-buy trial courses. onCreate sets up the toolbar, the state
 * layout's retry action, pull-to-refresh and load-more, and each of these calls fetchCourses.
 * fetchCourses sends the page index, the page size and extra query pairs to the
 * "user_course_group" list request. The reply's data.content array becomes TuangouEntity rows,
 * which replace the adapter data on a refresh or are appended on a load-more. Holder binds each
 * row, and its item and button taps log analytics events and open the row's button_url.
 */
package com.meldano.app.ui.organ

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.meldano.app.bean.BaseBean2
import com.meldano.app.binding.HolderPersonTuangouBinding
import com.meldano.app.binding.TuangouBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.ToolbarUtil
import com.meldano.app.utils.UtilsK
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.glide
import com.evvelio.alibx.toUrlInfo
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.RecyclerAdapter
import com.evvelio.alibx.layoutInflater
import com.evvelio.alibx.BaseViewHolderVB
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.JsonArrayUtil
import org.json.JSONObject

/**
 * 团购体验课列表页
 */
class AcTuanGou : BaseActivity() {
    /**
     * Inflated on first access, which is setContentView in onCreate, so every later view lookup
     * uses this same view tree.
     */
    private val binding by lazy {
        TuangouBinding.inflate(layoutInflater)
    }

    /**
     * Lazy so that one adapter, with its paging state, is shared by fetchCourses, the
     * refresh-layout binding and the RecyclerView.
     */
    private val adapter by lazy {
        // Every holder in this list gets isTuanGouMoreList = true, so the extra bottom-line check
        // in Holder always applies here.
        TuangouListAdapter { viewGroup -> Holder(isLastItem = false, viewGroup, isTuanGouMoreList = true) }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initImmersionBar().init()
        ToolbarUtil.setupCloseToolbar(binding.toolbar,this,"团购体验课")

        // Retry goes through the refresh path, so a successful reply replaces the list rather than
        // appending to it.
        binding.stateLayout.setRetryAction {
            fetchCourses(isRefresh = true)
        }

        binding.smartRefreshLayout.apply {
            setOnRefreshListener { onRefresh(it) }
            setOnLoadMoreListener { onLoadMore(it) }
        }.also { UtilsK.bindRefreshLayout(it, adapter) }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@AcTuanGou)
            adapter = this@AcTuanGou.adapter
        }
        // The first load is also a refresh, so its reply calls setData, and a failure switches to
        // the error view that the retry action above recovers from.
        fetchCourses(isRefresh = true)
        AnalyticsUtil.onEvent("org_tuan_more_list")
    }

    private fun fetchCourses(isRefresh: Boolean) {
        // keys and vals are matched by position, so queryValues must be added in the same order and
        // count as queryKeys.
        val keys = mutableListOf("page_index", "page_size")
        keys.addAll(queryKeys)

        // The adapter's paging object picks the index from isRefresh, so this method keeps no page
        // counter of its own.
        val vals = mutableListOf<Any?>(adapter.paging.getPageIndex(isRefresh), adapter.paging.pageSize)
        vals.addAll(queryValues)

        // A refresh failure replaces the screen with the error state. A load-more failure keeps
        // the rows already shown, calls adapter.loadFailed(false) and only shows a toast.
        HttpUtils.requestBaseLists(
            "user_course_group", keys, vals,
            { bean -> handleCourseResponse(isRefresh, bean) },
            { err -> if (isRefresh) handleCourseError(err) else { adapter.loadFailed(false); ToastUtils.show(err) } })
    }

    private fun handleCourseResponse(
        isRefresh: Boolean,
        bean: BaseBean2?
    ) {
        // If the bean, data or content array is missing, items is null, and that null is passed
        // unchanged to setData or addData.
        val list = bean?.data?.optJSONArray("content")
        val items = list?.let { JsonArrayUtil.parseList(it) { TuangouEntity(it) } }
        if (isRefresh) {
            adapter.setData(items)
        } else {
            adapter.addData(items)
        }
        // Runs for every successful reply, including an empty or missing list, so the error view
        // from an earlier failure is cleared.
        binding.stateLayout.showContent()

    }

    private fun handleCourseError(err: String?) {
        binding.stateLayout.showError()
        ToastUtils.show(err)
    }

    // 刷新回调
    private fun onRefresh(rf: RefreshLayout) {
        fetchCourses(isRefresh = true)
    }

    // 加载更多回调
    private fun onLoadMore(rf: RefreshLayout) {
        fetchCourses(isRefresh = false)
    }

    /**
     * Declares no members of its own. It fixes RecyclerAdapter's item type to TuangouEntity and
     * takes the holder factory from the caller.
     */
    class TuangouListAdapter(holderFactory: (ViewGroup) -> BaseViewHolder2<TuangouEntity, View>) :
        RecyclerAdapter<TuangouEntity>(holderFactory)

    companion object {
        /**
         * Hands the JSON to JsonArrayUtil with true. Of the fields, only use_line is read from ob
         * here.
         */
        class TuangouEntity(val ob: JSONObject?) : JsonArrayUtil(ob, true) {
            var style: String = "group_course_item" // 样式：group_course_item
            var name: String? = null // 名称
            var image: String? = null // 图片
            var price: String? = null // 价格
            var sketch: String? = null // 简介
            var button: String? = null // 按钮文案
            var button_url: String? = null // 按钮链接
            /**
             * For example, {"use_line": false} gives false and hides the row's bottom line. {} or
             * a null object gives true.
             */
            var use_line: Boolean? = ob?.optBoolean("use_line", true) ?: true
        }

        /**
         * Binds one TuangouEntity into HolderPersonTuangouBinding: the cover image with 8dp
         * corners, four texts, the visibility of the bottom line and two click listeners.
         */
        class Holder(
            isLastItem: Boolean,
            parent: ViewGroup,
            isTuanGouMoreList: Boolean = false
        ) : BaseViewHolderVB<TuangouEntity, HolderPersonTuangouBinding>(
            HolderPersonTuangouBinding.inflate(parent.layoutInflater, parent, false), holder@{ binding, it ->
                binding.apply {
                    ivCover.glide(it.image) {
                        cornerRadius(8f.dpToPx())
                    }
                    tvTitle.text = it.name
                    tvDesc.text = it.sketch
                    tvMoney.text = it.price
                    btnBuy.text = it.button
                    // The line is hidden when use_line is false, or when isTuanGouMoreList is set
                    // and the holder is the last item. A middle row with use_line true stays
                    // visible.
                    vBottom.visibility = if (it.use_line == false || (isTuanGouMoreList && this@holder.isLastItem())) View.GONE else View.VISIBLE
                }

                // 整项点击 -> 打开 button_url
                this@holder.itemView.setOnClickListener { v -> onItemClick(it, v) }
                // 按钮点击 -> 打开 button_url
                binding.btnBuy.setOnClickListener { v -> onButtonClick(it, v) }
            }) {
            private val callback: () -> Unit = {}

            companion object {

                private fun onItemClick(team: TuangouEntity, v: View) {
                    // A tap on the whole item does nothing unless button_url is set and url.toUrlInfo() is
                    // not null.
                    val url = team.button_url ?: return
                    if (null == url.toUrlInfo()) return

                    // The "fr" query parameter picks the event: "tgk" logs org_tuan_buy and any
                    // other value logs org_tuan_more_buy. When the parameter is absent, nothing is
                    // logged.
                    val from = url.toUrlInfo()?.queryParams()?.get("fr")
                    from?.let { AnalyticsUtil.onEvent(if(it == "tgk") "org_tuan_buy" else "org_tuan_more_buy") }

                    ViewOpenerHelper.openView(
                        v.context,
                        team.button_url,
                        ""
                    )
                }

                /**
                 * Has no early return: the "event" query parameter, which may be null, goes
                 * straight to AnalyticsUtil, then button_url is opened.
                 */
                private fun onButtonClick(team: TuangouEntity, v: View) {
                    val event = team.button_url?.toUrlInfo()?.queryParams()?.get("event")
                    AnalyticsUtil.onEvent(event)
                    ViewOpenerHelper.openView(
                        v.context,
                        team.button_url,
                        ""
                    )
                }
            }
        }
    }
}
