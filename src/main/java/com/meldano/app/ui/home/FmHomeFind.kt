/*
 * Drives the home discover tab: a two-column staggered list loaded page by page from index_v4 and
 * filtered by the selected direction. initView sets up the list and its listeners and loads page
 * 1; loadData posts the request, and onData fills the adapter, reads the directions from page 1
 * and moves page to the next index. selectDirection, called from outside, records the choice in
 * the companion fields, posts the name on the main_change_dir_suc event and reloads from page 1.
 * requestSeq makes callbacks from an older request that a newer one has replaced do nothing.
 */
package com.meldano.app.ui.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.hjq.toast.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldano.app.AppConfig
import com.meldano.app.binding.FmHomeFindBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseBindingFragment
import com.evvelio.alibx.JsonArrayUtil
import org.json.JSONObject

/*
 * 首页 - 发现: index_v4 的 content 按 style 排版, 分页加载; directions 为艺考方向, 由 HomeFragment 的切换按钮选择
 */
class FmHomeFind : BaseBindingFragment<FmHomeFindBinding>(), HomeFragment.Companion.PageVisibility {

    companion object {
        /** 当前选中的艺考方向 id, 找机构/找老师/真题页面以它为默认方向 */
        @JvmField
        var selectedDirectionId: String? = null

        /**
         * Written in the same places as selectedDirectionId, and each of those places assigns it
         * the same id value.
         */
        @JvmField
        var selectedDirection: String? = null
    }

    private val adapter = FmHomeFindAdapter()
    /**
     * Null until a first page carries a directions array; getDirections exposes it as it stands.
     */
    private var directions: MutableList<FmHomeFindAdapter.Entity.Direction>? = null
    /**
     * Page index for the next request; page 1 replaces the list, and any later page appends to it.
     */
    private var page = 1
    private var loading = false
    /**
     * Increased on every loadData call; each callback compares it with the value it captured, so
     * only the newest request's answer is used.
     */
    private var requestSeq = 0

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean) =
        FmHomeFindBinding.inflate(inflater, container, attachToRoot)

    override fun show() {
        // Each time the tab is shown, the title bar's search icon is set again from the list's
        // scroll position.
        updateSearchVisible()
    }

    override fun hide() {
    }

    fun getDirections(): List<FmHomeFindAdapter.Entity.Direction>? = directions

    /** 切换方向: 记下方向, 通知标题, 从第一页重新加载 */
    fun selectDirection(dir: FmHomeFindAdapter.Entity.Direction) {
        selectedDirectionId = dir.id
        selectedDirection = dir.id
        // Only the chosen entry is marked "1", and every other entry is marked "0".
        directions?.forEach { it.select = if (TextUtils.equals(it.id, dir.id)) "1" else "0" }
        dir.name?.let { LiveEventBus.get("main_change_dir_suc", String::class.java).post(it) }
        page = 1
        // Clears loading so the reload starts even while a request is in flight; the older
        // request's answer is then ignored through requestSeq.
        loading = false
        binding?.stateLayout?.showLoading()
        loadData()
    }

    override fun initView() {
        val vb = binding ?: return
        vb.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        vb.recyclerView.addItemDecoration(FmHomeFindAdapter.ItemSpacingDecoration())
        vb.recyclerView.adapter = adapter
        vb.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateSearchVisible()
            }
        })
        vb.refreshLayout.setOnRefreshListener {
            // A pull made while loading just ends the indicator, since loadData would return at
            // once.
            if (loading) it.finishRefresh() else {
                page = 1
                loadData()
            }
        }
        vb.refreshLayout.setOnLoadMoreListener {
            // A load-more while busy just ends the indicator in the same way.
            if (loading) it.finishLoadMore() else loadData()
        }
        vb.stateLayout.setRetryAction {
            page = 1
            loadData()
        }
        vb.stateLayout.showLoading()
        page = 1
        loadData()
    }

    /** 列表离开顶部后, 首页标题栏显示搜索图标 */
    private fun updateSearchVisible() {
        val rv = binding?.recyclerView ?: return
        (parentFragment as? HomeFragment)?.setSearchVisible(rv.canScrollVertically(-1))
    }

    private fun loadData() {
        if (loading) return
        loading = true
        // The request captures its own number here, and that number is what both callbacks check.
        val seq = ++requestSeq
        HttpUtils.postRequest(
            AppConfig.apiHost,
            "index_v4",
            HttpUtils.createParams()
                .put("page_index", page)
                .put("page_size", 20)
                .put("direction", selectedDirectionId ?: "")
                .build(),
            object : HttpUtils.ResponseCallback {
                override fun onResponse(data: ByteArray?) {
                    if (seq != requestSeq) return
                    loading = false
                    // Once the view is gone the answer is dropped, but loading has already been
                    // cleared, so later loads can start.
                    val vb = binding ?: return
                    vb.refreshLayout.finishRefresh()
                    vb.refreshLayout.finishLoadMore()
                    val response = HttpUtils.createResponse(data)
                    if (response.code != 200 || response.dataObject == null) {
                        // On page 1 the error replaces the screen, and on later pages it is a
                        // toast so the rows stay.
                        if (page == 1) vb.stateLayout.showError(response.msg) else ToastUtils.show(response.msg)
                        return
                    }
                    onData(vb, response.dataObject)
                }

                override fun onError(msg: String?) {
                    if (seq != requestSeq) return
                    loading = false
                    val vb = binding ?: return
                    vb.refreshLayout.finishRefresh()
                    vb.refreshLayout.finishLoadMore()
                    // onError shows the full error screen only when it is page 1 and the list is
                    // still empty.
                    if (page == 1 && adapter.data.isEmpty()) vb.stateLayout.showError(msg) else ToastUtils.show(msg)
                }
            })
    }

    private fun onData(vb: FmHomeFindBinding, json: JSONObject) {
        val firstPage = page == 1
        val items = adapter.parseEntities(json.optJSONArray("content"), true)
        if (firstPage) {
            json.optJSONArray("directions")?.let { array ->
                val list = JsonArrayUtil.parseList(array) { FmHomeFindAdapter.Entity.Direction(it) }
                directions = list
                // 没有选过方向时, 以服务端标记 select=1 的方向为当前方向
                val current = list.firstOrNull { TextUtils.equals(it.id, selectedDirectionId) }
                    ?: list.firstOrNull { it.select == "1" }
                // Example: with selectedDirectionId null and directions a (select "0") and b
                // (select "1"), b becomes current; if the stored id matches an entry, that entry
                // wins instead.
                if (current != null) {
                    selectedDirectionId = current.id
                    selectedDirection = current.id
                    current.name?.let { LiveEventBus.get("main_change_dir_suc", String::class.java).post(it) }
                }
            }
            adapter.setData(items)
        } else {
            adapter.addData(items)
        }
        val pageJson = json.optJSONObject("page")
        val next = pageJson?.optInt("next_index") ?: 0
        // Example: on page 2 with next_index 3, the next load asks for page 3; a next_index of 0,
        // or one not above page, turns off load-more and leaves page unchanged.
        val hasMore = next > page
        if (hasMore) page = next
        vb.refreshLayout.setEnableLoadMore(hasMore)
        if (adapter.data.isEmpty()) vb.stateLayout.showEmpty() else vb.stateLayout.showContent()
        // Checked again because the new rows can change whether the list can still scroll up.
        updateSearchVisible()
    }
}
