/*
 * Shows a paged two-column grid of live-stream cards from the "meldano_third_lives" endpoint, with
 * a row of direction chips that filter it. loadData posts the current page, page size and
 * direction. Its callback turns "directions" into DirEntity chips and "content" items into
 * LiveEntity cards, then updates the paging state. On the first page it rebuilds the chips and
 * replaces the list; on later pages it appends. The loading flag is shared by pull-to-refresh,
 * load-more and chip taps, so only one request runs at a time. A chip tap sets direction, resets
 * page to 1 and reloads; LiveViewHolder draws each card and DirectionAdapter adds the grid
 * spacing.
 */
package com.meldano.app.ui.home

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils
import com.meldano.app.AppConfig
import com.meldano.app.R
import com.meldano.app.binding.AcyLiveListBinding
import com.meldano.app.binding.AcyLiveListItemBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.util.BaseItem
import com.meldano.app.util.BaseListAdapter
import com.meldano.app.util.BaseViewHolder2
import com.meldano.app.util.DpUtils
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.GlideOptions
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.displayWithoutContext
import com.evvelio.alibx.dpToPx
import org.json.JSONObject

class AcLiveList : BaseActivity() {
    /**
     * Inflated on first access, which is setContentView in onCreate, so the network callbacks
     * always find the same views.
     */
    private val binding by lazy { AcyLiveListBinding.inflate(layoutInflater) }
    /**
     * Set before each request and cleared in both callbacks; refresh, load-more and chip clicks
     * all check it before starting another request.
     */
    private var loading = false
    private var hasMore = false
    /**
     * The page sent with the next request; 1 means the response replaces the list and rebuilds the
     * chips. It is advanced only when the response says more pages exist.
     */
    private var page = 1
    private var pageSize = 20
    /**
     * Id of the chosen direction, sent with every request; the chip whose id matches it is marked
     * selected when the first page arrives.
     */
    private var direction = ""
    private var adapter: DirectionAdapter? = null
    private var layoutManager: GridLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        initImmersionBar().init()
        val toolbar = binding.toolbar
        ToolbarUtil.setupCloseToolbar(toolbar, this, getQueryParam("title") ?: "艺考直播")
        // The loading view stays until the first response switches to content, empty or error.
        binding.stateLayout.showLoading()
        binding.smartRefreshLayout.setOnRefreshListener {
            // While a request is running the pull gesture ends at once; otherwise page resets to 1
            // so the response replaces the list.
            if (loading) it.finishRefresh() else {
                page = 1
                loadData()
            }
        }.setOnLoadMoreListener {
            // Uses the page value that the previous response already advanced.
            if (loading) it.finishLoadMore() else loadData()
        }
        layoutManager = GridLayoutManager(context, 2).apply {
            setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Every LiveEntity reports span 1, so two cards share a row; a missing adapter
                    // or item also falls back to one column.
                    return adapter?.data?.get(position)?.getSpanSize() ?: 1
                }
            })
        }
        binding.recyclerView.layoutManager = layoutManager
        // The span lookup reads the adapter field only when it is called, so creating the adapter
        // after the layout manager is fine.
        adapter = DirectionAdapter().apply { attachRecyclerView(binding.recyclerView) }
        loadData()
    }

    private fun loadData() {
        if (loading) return
        loading = true
        HttpUtils.postRequest(
            AppConfig.apiHost,
            "meldano_third_lives",
            HttpUtils.createParams()
                .put("page_index", page)
                .put("page_size", pageSize)
                .put("direction", direction)
                .build(),
            object : HttpUtils.ResponseCallback {
                override fun onResponse(data: ByteArray?) {
                    // Stops whichever indicator started this request; a request started from init
                    // or a chip has no indicator to stop.
                    if (binding.smartRefreshLayout.isRefreshing ||
                        binding.smartRefreshLayout.isLoading
                    ) {
                        binding.smartRefreshLayout.finishRefresh()
                        binding.smartRefreshLayout.finishLoadMore()
                    }
                    loading = false
                    val response = HttpUtils.createResponse(data)
                    if (response.code == 200) {
                        val dirJson = response.dataObject.optJSONArray("directions")
                        val contentArray = response.dataObject.optJSONArray("content")
                        val pageJson = response.dataObject.optJSONObject("page")
                        // Read before the paging block below increments page, so a first-page
                        // response is still treated as the first page.
                        val isFirstPage = page == 1
                        val dirs: MutableList<DirEntity> = ArrayList()
                        if (dirJson != null) {
                            JsonArrayUtil.forEachObject(dirJson) { item ->
                                item?.let { json ->
                                    DirEntity().apply { parseFrom(json) }.apply {
                                        // The selected chip is worked out again on each response
                                        // by comparing its id with the current direction.
                                        if (TextUtils.equals(this.id, direction)) {
                                            this.selected = true
                                        }
                                        dirs.add(this)
                                    }
                                }
                            }
                        }
                        val data: MutableList<BaseItem> = ArrayList()
                        if (contentArray != null) {
                            JsonArrayUtil.forEachObject(contentArray) { item ->
                                item?.let { json ->
                                    when (json.optString("style")) {
                                        "meldano_third_live" -> {
                                            data.add(LiveEntity().also {
                                                it.parse(json)
                                                // The gap is split in setItemGap: at a density of 3,
                                                // 7 dp is 21 px, giving left 10, right 10 and top 21
                                                // px.
                                                it.setItemGap(DpUtils.dpToPxInt(7))
                                                it.setEdgeMargin(DpUtils.dpToPxInt(16))
                                            })
                                        }
                                    }
                                }
                            }
                        }
                        pageJson?.let {
                            val nextIndex = it.optInt("next_index")
                            val currentPage = it.optInt("current_page")
                            // Example: page 1 was requested and the reply has current_page 1 and
                            // next_index 2, so load-more is enabled and page becomes 2. With
                            // current_page 3 and next_index 3, or next_index 0, load-more stops.
                            // If "page" is absent, both hasMore and page stay as they were.
                            if (nextIndex == 0 || currentPage >= nextIndex) {
                                hasMore = false
                                binding.smartRefreshLayout.setEnableLoadMore(false)
                            } else {
                                hasMore = true
                                binding.smartRefreshLayout.setEnableLoadMore(true)
                                page++
                            }
                        }
                        // Chips are rebuilt only here, so later pages never touch the chip row.
                        if (isFirstPage) {
                            renderDirections(dirs)
                            adapter?.setData(data)
                        } else {
                            adapter?.let {
                                // The new cards are appended to the adapter's own list, and that
                                // same list is passed back to setData.
                                if (it.data != null) {
                                    val list = it.data
                                    list?.addAll(data)
                                    it.setData(list)
                                } else {
                                    it.setData(data)
                                }
                            }
                        }
                        // Checked after the merge, so an empty first page shows the empty view.
                        if (adapter?.data.isNullOrEmpty()) {
                            binding.stateLayout.showEmpty()
                        } else {
                            binding.stateLayout.showContent()
                        }
                    } else {
                        // A non-200 code shows the error view even if cards are already loaded.
                        binding.stateLayout.showError()
                    }
                }

                override fun onError(msg: String?) {
                    if (binding.smartRefreshLayout.isRefreshing ||
                        binding.smartRefreshLayout.isLoading
                    ) {
                        binding.smartRefreshLayout.finishRefresh()
                        binding.smartRefreshLayout.finishLoadMore()
                    }
                    loading = false
                    // The error view is shown only when nothing is loaded yet; a toast is always shown.
                    if (adapter?.data.isNullOrEmpty()) {
                        binding.stateLayout.showError()
                    }
                    ToastUtils.show(msg)
                }
            }
        )
    }

    private fun applyDirection(item: DirEntity) {
        // direction and page are set before loadData so the request carries them; the chip handler
        // has already checked that no request is running.
        direction = item.id!!
        page = 1
        loadData()
    }

    private fun renderDirections(dirs: List<DirEntity>) {
        // Collects every chip so that a click can reset the others; the list is complete by the
        // time any click can happen.
        val views = mutableListOf<TextView>()
        dirs.forEach { item ->
            val tv = TextView(context).apply {
                // Each chip is 32 dp tall and as wide as its text plus the 16.5 dp side padding.
                layoutParams = binding.wrapLayout.createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DpUtils.dpToPxInt(32))
                gravity = Gravity.CENTER
                setPadding(
                    DpUtils.dpToPx(16.5f).toInt(),
                    0,
                    DpUtils.dpToPx(16.5f).toInt(),
                    0
                )
                textSize = 12f
                if (item.selected) {
                    setBackgroundResource(R.drawable.cf3f9ff_r16)
                    setTextColor(Color.parseColor("#0A84FF"))
                } else {
                    setTextColor(Color.parseColor("#ff666666"))
                    setBackgroundResource(R.drawable.cf7f8fb_r16)
                }
                // ignore repeated clicks within 500 ms
                var lastClickTime = 0L
                setOnClickListener { v ->
                    val now = System.currentTimeMillis()
                    if (now - lastClickTime > 500) {
                        lastClickTime = now
                        // Tapping the chip that is already selected, or tapping during a load,
                        // does nothing, so no duplicate request is sent.
                        if (!loading && !item.selected) {
                            // Goes over all chips, including this one, and reads each entity from
                            // its tag. It then highlights only the tapped chip.
                            views.forEach {
                                val dirEntity = it.tag as DirEntity
                                dirEntity.selected = false
                                it.setTextColor(Color.parseColor("#ff666666"))
                                it.setBackgroundResource(R.drawable.cf7f8fb_r16)
                            }
                            item.selected = true
                            setBackgroundResource(R.drawable.cf3f9ff_r16)
                            setTextColor(Color.parseColor("#0A84FF"))
                            applyDirection(item)
                        }
                    }
                }
                text = item.name
                // The tag lets sibling chips' click handlers clear this entity's selected flag.
                tag = item
            }
            views.add(tv)
        }
        // Replaces the previous chip views in wrapLayout with the new set.
        binding.wrapLayout.setViews(views.toList())
    }

    /**
     * One card built from a content item. The fields are filled by parse and only read outside
     * through their public getters.
     */
    class LiveEntity : BaseItem() {
        private var id: String? = null
        private var organId: String? = null
        private var directionId: String? = null
        private var title: String? = null
        var cover: String? = null
            private set
        var number: String? = null
            private set
        var url: String? = null
            private set
        private var startTime: String? = null
        private var endTime: String? = null
        var organName: String? = null
            private set
        var organAvatar: String? = null
            private set
        var liveState: Int = 0 // 1=直播中
            private set
        var liveStateCn: String? = null
            private set
        var directionName: String? = null
            private set
        private var extraText: String? = ""
        /**
         * Both are fixed at 1 and nothing here changes them.
         */
        private var itemOffset = 1
        private var spanSize = 1

        override fun getSpanSize(): Int {
            return spanSize
        }

        override fun getItemOffset(): Int {
            return itemOffset
        }

        /**
         * With a null item every string becomes null and liveState 0; a missing key gives
         * optString's empty string instead.
         */
        override fun parse(item: JSONObject?) {
            super.parse(item)
            id = item?.optString("id")
            organId = item?.optString("organ_id")
            directionId = item?.optString("direction_id")
            title = item?.optString("title")
            cover = item?.optString("cover")
            number = item?.optString("number")
            url = item?.optString("url")
            startTime = item?.optString("stime1")
            endTime = item?.optString("etime1")
            organName = item?.optString("organ_name")
            organAvatar = item?.optString("organ_avatar")
            liveState = item?.optInt("live_state") ?: 0
            liveStateCn = item?.optString("live_state_cn")
            directionName = item?.optString("direction_name")
        }

        override fun setExtra(text: String?) {
            extraText = text
        }

        /** Space between the two cards of a row and above each card, in px. */
        fun setItemGap(gap: Int) {
            // Half the gap goes on each side so two neighbouring cards add up to the full gap;
            // with an odd pixel gap one pixel is lost to integer division.
            left = gap / 2
            right = gap / 2
            top = gap
        }

        /** Outer margin of the grid, in px; DirectionAdapter uses it on the outer side of a card. */
        var edgeMargin = 0
            private set

        fun setEdgeMargin(margin: Int) {
            edgeMargin = margin
        }
    }

    /**
     * Binds a LiveEntity to a card. State 1 shows the animated live badge with the direction and
     * number; any other state shows the state text instead.
     */
    class LiveViewHolder(
        private val binding: AcyLiveListItemBinding
    ) : BaseViewHolder2<LiveEntity>(binding.root) {
        private var currentEntity: LiveEntity? = null

        override fun bind(item: LiveEntity, position: Int) {
            currentEntity = item
            binding.ivBg.displayWithoutContext(item.cover, GlideRoundCornersInit)
            if (item.liveState == 1) {
                binding.llState.visibility = View.VISIBLE
                binding.tvState.visibility = View.GONE
                Glide.with(binding.ivState.context).asGif().load(R.drawable.icon_live_working).into(binding.ivState)
                binding.tvDirection.text = item.directionName
                binding.tvNumber.text = item.number
            } else {
                binding.llState.visibility = View.GONE
                binding.tvState.visibility = View.VISIBLE
                binding.tvState.text = item.liveStateCn
            }
            binding.tvTitle.text = "${item.organName}${item.liveStateCn}"
            binding.ivImage.displayWithoutContext(item.organAvatar, GlideDefaultsInit)
            binding.tvDesc.text = item.organName
            // A fresh timestamp is made on each bind. Taps within 500 ms of the last handled tap
            // are ignored; a handled tap logs "zhibo_index_click" and then opens item.url.
            var lastClickTime = 0L
            binding.root.setOnClickListener {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > 500) {
                    lastClickTime = currentTime
                    AnalyticsUtil.onEvent("zhibo_index_click")
                    ViewOpenerHelper.openView(it.context, item.url)
                }
            }
        }

        /**
         * Option initialisers passed to displayWithoutContext: 8 dp rounded corners for the cover,
         * and a circle shape for the avatar below.
         */
        private object GlideRoundCornersInit : Function1<GlideOptions, Unit> {
            override fun invoke(options: GlideOptions) {
                options.setCornerRadii(8f.dpToPx(), 8f.dpToPx())
            }
        }

        private object GlideDefaultsInit : Function1<GlideOptions, Unit> {
            override fun invoke(options: GlideOptions) {
                options.useCircleShape()
            }
        }
    }

    /**
     * Grid adapter that creates a LiveViewHolder for every view type and adds the outer edge
     * margins.
     */
    private class DirectionAdapter : BaseListAdapter<BaseItem>() {
        /** Two cards a row: the outer side of each card gets the edge margin. */
        override fun applyItemOffsets(position: Int, outRect: Rect) {
            super.applyItemOffsets(position, outRect)
            // Items that are not LiveEntity keep only the base offsets.
            val item = data?.getOrNull(position) as? LiveEntity ?: return
            // Even positions are treated as the left column, which holds because every card spans
            // one column. Position 0 gets a left of 16 dp and keeps half the gap on its right;
            // position 1 gets the mirror image.
            if (position % 2 == 0) outRect.left = item.edgeMargin else outRect.right = item.edgeMargin
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): com.meldano.app.util.BaseViewHolder2<BaseItem> {
            val holder = AcyLiveListItemBinding.inflate(LayoutInflater.from(parent.context))
            // The unchecked cast lets a holder typed for LiveEntity serve a BaseItem list; this
            // works because every item that reaches binding is a LiveEntity.
            return LiveViewHolder(holder) as com.meldano.app.util.BaseViewHolder2<BaseItem>
        }
    }

    /**
     * One direction chip. id and name come from the "directions" array; selected is chip state
     * that the click handler changes.
     */
    class DirEntity(
        var id: String? = null,
        var name: String? = null
    ) {
        var selected = false
        /**
         * A null json leaves the existing id and name unchanged.
         */
        fun parseFrom(json: JSONObject?) {
            json?.let {
                id = it.optString("id")
                name = it.optString("name")
            }
        }
    }
}
