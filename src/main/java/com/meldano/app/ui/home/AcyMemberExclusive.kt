/*
 * Shows a paged list of member-only courses with two filter tab groups, loaded from the
 * "bk_vip_course_list" endpoint. onCreate seeds the filters from query parameters, then init wires
 * the toolbar, pull-to-refresh, load-more and tab listeners, and every one of these paths ends in
 * loadData. loadData posts the current filters and page and, on code 200, hands the data object to
 * renderCourses, which rebuilds the member button, tabs and course list and advances the page. The
 * fields isLoading, pageIndex, hasMore, freeType and directionId carry this state between calls.
 */
package com.meldano.app.ui.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.toast.ToastUtils
import com.meldano.app.AppConfig
import com.meldano.app.R
import com.meldano.app.binding.AcyMemberExclusiveBinding
import com.meldano.app.binding.AcyMemberExclusiveHolderBinding
import com.meldano.app.control.TabListBar
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.util.BaseItem
import com.meldano.app.util.BaseListAdapter
import com.meldano.app.util.BaseViewHolder2
import com.meldano.app.util.DpUtils
import com.meldano.app.utils.ToolbarUtil
import com.meldano.app.evvelio.addBadgeToolbarItem
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.glide
import com.evvelio.alibx.JsonArrayUtil
import org.json.JSONObject

class AcyMemberExclusive : BaseActivity() {
    /**
     * Set before each request and cleared in both callbacks; refresh, load-more and loadData
     * itself check it so only one request is in flight at a time.
     */
    private var isLoading = false
    private val binding: AcyMemberExclusiveBinding by lazy {
        AcyMemberExclusiveBinding.inflate(LayoutInflater.from(context))
    }
    private val adapter = CourseAdapter()

    private val pageSize = 20
    /**
     * 1-based page sent with the next request; refresh and tab changes reset it to 1, and
     * renderCourses bumps it only when the server reports another page.
     */
    private var pageIndex = 1
    private var hasMore = false


    private var freeType: String = "0"
    /**
     * Stays null if the query parameter is absent, but a pull-to-refresh sets it to an empty
     * string instead.
     */
    private var directionId: String? = null

    /**
     * Handles the whole response data object: the optional "member" entry, the "tags" filter
     * groups, the "contents" courses and the "page" cursor, each skipped if absent.
     */
    private fun renderCourses(dataObject: JSONObject) {
         dataObject.run {
             val tabs = ArrayList<TabListBar.TabEntity>()
             // member entry
             optJSONObject("member")?.apply {
                 binding.btnActive.visibility = View.VISIBLE
                 binding.tvActive.text = optString("title")
                 val btnActive = binding.btnActive
                 // Each call to renderCourses installs a new listener with its own timestamp, so
                 // the 500 ms window starts fresh after every response.
                 var lastClickTime = 0L
                 btnActive.setOnClickListener {
                     // ignore repeated clicks within 500 ms
                     val now = System.currentTimeMillis()
                     if (now - lastClickTime > 500L) {
                         lastClickTime = now
                         ViewOpenerHelper.openView(btnActive.context, optString("url"))
                     }
                 }
             }
             // tabs
             optJSONArray("tags")?.let { tagArray ->
                 JsonArrayUtil.forEachObject(tagArray) { jo ->
                     if (jo == null) return@forEachObject
                     val style = jo.optString("style")
                     // Only these two styles become tabs and any other style is dropped; the tab
                     // key is the style string, which the event listener in init matches to choose
                     // which filter to update.
                     when (style) {
                         "free_type_tags" -> {
                             val groups = TabListBar.TabEntity().apply {
                                 key = jo.optString("style"); name = jo.optString("title")
                                 this.style = 1

                                 jo.optJSONArray("tags")?.let { options ->
                                     JsonArrayUtil.forEachObject(options) {
                                         if (it == null) return@forEachObject
                                         val one = TabListBar.OptionGroup().apply {
                                             key = it.optString("id")
                                             name = it.optString("name")
                                         }
                                         this.groups.add(one)
                                         // If several options are flagged as selected, the last
                                         // one wins because each overwrites selectedGroup.
                                         if (it.optBoolean("select")) {
                                             selectedGroup = one
                                         }
                                     }
                                 }
                             }
                             tabs.add(groups)
                         }

                         "direction_tags" -> {
                             val groups = TabListBar.TabEntity().apply {
                                 key = jo.optString("style"); name = jo.optString("title")
                                 this.style = 1

                                 jo.optJSONArray("tags")?.let { options ->
                                     JsonArrayUtil.forEachObject(options) {
                                         if (it == null) return@forEachObject
                                         val one = TabListBar.OptionGroup().apply {
                                             key = it.optString("id")
                                             name = it.optString("name")
                                         }
                                         this.groups.add(one)
                                         if (it.optBoolean("select")) {
                                             selectedGroup = one
                                         }
                                     }
                                 }
                             }
                             tabs.add(groups)
                         }
                     }
                 }
             }
            // When no recognised tab arrives, the tab bar keeps whatever it showed before.
            if (tabs.isNotEmpty()) binding.tabListBar.setData(tabs)
             // course ls
            val courses = ArrayList<BaseItem>()
             optJSONArray("contents")?.let { contentArray ->
                 JsonArrayUtil.forEachObject(contentArray) { jo ->
                     if (jo == null) return@forEachObject
                     val one = CourseItem()
                     one.parse(jo)
                     courses.add(one)
                 }
             }
             // Page 1 replaces the list and scrolls to the top; later pages append to the existing
             // list, or use only the new items if the adapter holds none.
             if (pageIndex == 1) {
                 adapter.setData(courses)
                 binding.recyclerView.scrollToPosition(0)
             } else adapter.setData(adapter.data?.apply { addAll(courses) } ?: courses)
             binding.stateLayout.showContent()
             optJSONObject("page")?.apply {
                 val nextIndex = optInt("next_index")
                 val currentPage = optInt("current_page")
                 // For example, current_page 2 with next_index 3 gives hasMore true and moves
                 // pageIndex from 2 to 3; a missing or zero next_index disables load-more. If
                 // "page" is absent, hasMore and the load-more setting keep their previous values.
                 hasMore = nextIndex != 0 && currentPage < nextIndex
                 binding.smartRefreshLayout.setEnableLoadMore(hasMore)
                 if (hasMore) pageIndex += 1
             }
        }
    }

    private fun init() {
        initImmersionBar()
            .reset()
            .statusBarColorInt(Color.WHITE)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()
        // The title comes from the "title" query parameter, with a fixed default when it is
        // missing.
        ToolbarUtil.setupCloseToolbar(binding.toolbar, this, getQueryParam("title") ?: "会员专享课程")
        // The search item opens ACHomeSearchSub with type "40" and an empty keyword.
        binding.toolbar.addBadgeToolbarItem(1000, R.drawable.icon_search, "") {
            startActivity(Intent(context, ACHomeSearchSub::class.java).apply {
                putExtra("type", "40")
                putExtra("keyword", "")
                putExtra("title", "课程")
            })
        }
        // Load-more starts disabled; renderCourses turns it on once a page reports that more
        // exist.
        binding.smartRefreshLayout.setEnableLoadMore(false)
        binding.smartRefreshLayout.setOnRefreshListener {
            // While a request is running the gesture is closed at once instead of starting a
            // second request.
            if (isLoading) {
                it.finishRefresh()
            } else {
                // Refresh resets both filters to "0" and an empty direction, not to the values
                // read from the query parameters.
                pageIndex = 1
                freeType = "0"
                directionId = ""
                loadData()
            }
        }
        binding.smartRefreshLayout.setOnLoadMoreListener {
            if (isLoading) {
                it.finishLoadMore()
            } else {
                loadData()
            }
        }
        binding.tabListBar.setInterceptListener { isLoading }
        binding.tabListBar.setEventListener {
            // The key compared here is the style string that renderCourses stored as the tab key.
            if (TextUtils.equals(it.key, "free_type_tags")) {
                freeType = it.selectedGroup.key
            } else if (TextUtils.equals(it.key, "direction_tags")) {
                directionId = it.selectedGroup.key
            }
            // A tab change reloads from page 1 and keeps the other filter as it was.
            pageIndex = 1
            loadData()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.attachRecyclerView(binding.recyclerView)
        // The loading state stays until the first response; renderCourses switches to content, and
        // a failure switches to the error view.
        binding.stateLayout.showLoading()
        loadData()
    }

    private fun loadData(): Unit {
        if (isLoading) return
        isLoading = true
        HttpUtils.postRequest(
            AppConfig.baseUrl,
            "bk_vip_course_list",
            HttpUtils.createParams()
                .put("free_type", freeType)
                .put("direction_id", directionId)
                .put("page_size", pageSize)
                .put("page_index", pageIndex)
                .build(),
            object : HttpUtils.ResponseCallback {
                override fun onResponse(data: ByteArray) {
                    isLoading = false
                    // Both indicators are finished, because either a refresh or a load-more may
                    // have started this request.
                    if (binding.smartRefreshLayout.isRefreshing || binding.smartRefreshLayout.isLoading) {
                        binding.smartRefreshLayout.finishRefresh()
                        binding.smartRefreshLayout.finishLoadMore()
                    }
                    HttpUtils.createResponse(data).run {
                        // Any non-200 code shows the error view, even when the request was for a
                        // later page.
                        if (this.code == 200) {
                            renderCourses(this.dataObject)
                        } else {
                            binding.stateLayout.showError()
                        }
                    }
                }

                override fun onError(error: String?) {
                    isLoading = false
                    if (binding.smartRefreshLayout.isRefreshing || binding.smartRefreshLayout.isLoading) {
                        binding.smartRefreshLayout.finishRefresh()
                        binding.smartRefreshLayout.finishLoadMore()
                    }
                    ToastUtils.show(error)
                    binding.stateLayout.showError()
                }
            })
    }





    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before init so the first request already uses them; free_type falls back to "0".
        freeType = getQueryParam("free_type") ?: "0"
        directionId = getQueryParam("direction_id")
        setContentView(binding.root)
        init()
    }

    /* ------------------------------- adapter ------------------------------- */

    private class CourseAdapter : BaseListAdapter<BaseItem>() {

        @Suppress("UNCHECKED_CAST")
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder2<BaseItem> {
            // View type 1 is the value CourseItem reports; any other type gets a divider view from
            // BaseListAdapter.
            if (viewType == 1) {
                val bind = AcyMemberExclusiveHolderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                // The cast is unchecked because the holder is typed on CourseItem; it holds only
                // while CourseItem is the one item type returning 1.
                return CourseViewHolder(bind) as BaseViewHolder2<BaseItem>
            }
            return BaseListAdapter.createDivider(parent.context)
        }
    }

    /**
     * List row for one course; parse copies the course fields from the JSON object after the base
     * class has handled it.
     */
    class CourseItem() : BaseItem() {
        private val viewType = 1

        var id: String? = null
        var name: String? = null
        var price: String? = null

        var memberPrice: String? = null

        var buyNumber: String? = null
        var directions: String? = null
        var image: String? = null

        var priceTag: String? = null
        var url: String? = null

        override fun getViewType(): Int = viewType

        override fun parse(json: JSONObject?) {
            super.parse(json)
            json?.run {
                id = optString("id")
                name = optString("name")
                price = optString("price")
                memberPrice = optString("member_price")
                buyNumber = optString("buy_number")
                directions = optString("directions")
                image = optString("image")
                priceTag = optString("price_tag")
                url = optString("url")
            }
        }
    }

    private class CourseViewHolder(private val vb: AcyMemberExclusiveHolderBinding) :
        BaseViewHolder2<CourseItem>(vb.root) {
        /**
         * Binds the course name, price, price tag, and a cover image with 4 dp rounded corners.
         */
        override fun bindItem(item: CourseItem, position: Int) {
            vb.title.text = item.name
            vb.info.text = item.price
            vb.tag.text = item.priceTag
            vb.cover.glide(item.image) { cornerRadius(DpUtils.dpToPx(4F)) }
            val root = vb.root
            // A new listener is set on every bind, so a recycled row opens the URL of the item
            // bound to it last.
            var lastClickTime = 0L
            root.setOnClickListener {
                // ignore repeated clicks within 500 ms
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 500L) {
                    lastClickTime = now
                    ViewOpenerHelper.openView(root.context, item.url)
                }
            }
        }
    }
}
