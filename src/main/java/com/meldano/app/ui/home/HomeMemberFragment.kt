/*
 * Shows a member home screen as one refreshable list built from a single endpoint's JSON.
 * onViewCreated binds the view and calls load, which posts card_id and next_index to bk_vip_index.
 * The response goes to renderContents, which either builds the whole list (user header, section
 * headers, image-text grids, course grids) or, when a card swap is pending, replaces only the
 * matching course card. The fields loading, cardId and nextIndex are shared by the refresh
 * listener, the network callback and CourseIndexHolder, which is why that holder and the adapter
 * are inner classes.
 */
package com.meldano.app.ui.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.meldano.app.AppConfig
import com.meldano.app.R
import com.meldano.app.binding.FgHomeMemberCourseHolderBinding
import com.meldano.app.binding.FgHomeMemberHolderCourseBinding
import com.meldano.app.binding.FgHomeMemberHolderHeadBinding
import com.meldano.app.binding.FgHomeMemberHolderImgTvBinding
import com.meldano.app.binding.HomeMemberHolderBinding
import com.meldano.app.binding.ImgTvItemBinding
import com.meldano.app.binding.ListStateBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.util.BaseItem
import com.meldano.app.util.BaseListAdapter
import com.meldano.app.util.BaseViewHolder2
import com.meldano.app.util.dp2px
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.glide
import com.evvelio.alibx.dpToPx
import org.json.JSONObject

// Ignores clicks that come within the interval after the last handled click
private inline fun <T : View> T.setThrottleClick(interval: Long = 500L, crossinline block: (T) -> Unit) {
    // lastClickTime lives in this call's closure, so each setThrottleClick call starts a fresh
    // timer, and rebinding a holder resets it. The test is strict: with the 500 ms default, clicks
    // at 1000 and 1300 differ by 300 and the second is ignored; a click at 1500 differs by exactly
    // 500 and is also ignored; a click at 1501 is handled.
    var lastClickTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > interval) {
            lastClickTime = now
            block(this)
        }
    }
}

class HomeMemberFragment : Fragment(R.layout.fg_home_member) {
    /**
     * Bound in onViewCreated, so each new view gets its own binding before setupViews runs.
     */
    private lateinit var binding: ListStateBinding
    /**
     * The adapter is created with the fragment rather than with the view; setupViews attaches it
     * to each new RecyclerView.
     */
    private val adapter = HomeAdapter()

    /**
     * This flag is true for the whole request. load, the refresh listener and the replace button
     * all check it, so a second load is refused while one is running.
     */
    private var loading = false
    /**
     * When both cardId and nextIndex are non-null, the next response is treated as a swap for that
     * one course card instead of a full page. The replace button sets both fields and the refresh
     * listener clears both.
     */
    private var cardId: String? = null
    private var nextIndex: String? = null

    private fun setupViews() {
        // Only pull-to-refresh is enabled; further course entries arrive through the per-card
        // replace button.
        binding.smartRefreshLayout.setEnableLoadMore(false)
        binding.smartRefreshLayout.setOnRefreshListener(refreshListener)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.attachRecyclerView(binding.recyclerView)
        // The loading state is shown only here, for the first request; later refreshes keep the
        // current content on screen until the response arrives.
        binding.stateLayout.showLoading()
    }

    private fun load() {
        if (loading) return
        loading = true
        // Both values are null on the first load and after a refresh; the replace button sets them
        // for a card swap.
        val params = HttpUtils.createParams().put("card_id", cardId).put("next_index", nextIndex).build()
        HttpUtils.postRequest(AppConfig.baseUrl, "bk_vip_index", params, object : HttpUtils.ResponseCallback {
            override fun onResponse(data: ByteArray) {
                // The flag is cleared before anything is rendered, so an exception in
                // renderContents cannot leave later loads blocked.
                loading = false
                // Only pull-to-refresh starts the refresh animation; loads from onViewCreated and
                // from the replace button reach this check with it off.
                if (binding.smartRefreshLayout.isRefreshing) binding.smartRefreshLayout.finishRefresh()
                val response = HttpUtils.createResponse(data)
                // Any code other than 200 switches to the error state, in card swap mode as well.
                if (response.code == 200) renderContents(response.dataObject)
                else binding.stateLayout.showError()
            }

            override fun onError(error: String) {
                loading = false
                if (binding.smartRefreshLayout.isRefreshing) binding.smartRefreshLayout.finishRefresh()
                // The error text is shown as a toast, then the list switches to its error state.
                ToastUtils.show(error)
                binding.stateLayout.showError()
            }
        })
    }

    /**
     * The pending swap fields choose between two modes. Swap mode returns early and leaves every
     * other item and the state layout untouched. Otherwise the full list is rebuilt in response
     * order, and the empty or content state is set.
     */
    private fun renderContents(json: JSONObject) {
        if (cardId != null && nextIndex != null) {
            // In swap mode, a missing contents array ends the swap with no change.
            val contents = json.optJSONArray("contents") ?: return
            JsonArrayUtil.forEachObject(contents) {
                // Only vip_course_index entries can replace anything; entries of other styles in a
                // swap response are ignored.
                if (it != null && it.optString("style") == "vip_course_index") {
                    val item = CourseIndexItem().apply { parse(it) }
                    // Matching uses equality on both the new and the existing card.
                    // The !! holds because optString returns "" rather than null once parse has a
                    // non-null object.
                    if (item.cardId!! == cardId!!) {
                        // Every existing CourseIndexItem with the same card id is replaced in
                        // place and rebound. For example, if card A sits at position 3 and the
                        // response holds a new card A with three entries and next_index 0,
                        // position 3 is redrawn with those entries and its replace button is
                        // hidden.
                        adapter.data?.forEachIndexed { index, baseItem ->
                            if (baseItem is CourseIndexItem && baseItem.cardId!! == cardId!!) {
                                adapter.data!![index] = item
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
            return
        }

        val items = mutableListOf<BaseItem>()
        // The user header, when present, always comes first, ahead of all contents entries.
        json.optJSONObject("userInfo")?.let { items.add(UserInfoItem().apply { parse(it) }) }
        json.optJSONArray("contents")?.let { contents ->
            JsonArrayUtil.forEachObject(contents) {
                // Entries with any other style are dropped, so only the three listed styles become
                // items.
                if (it != null) when (it.optString("style")) {
                    "vip_image_txt" -> items.add(ImageTextItem().apply { parse(it) })
                    "vip_course_index" -> items.add(CourseIndexItem().apply { parse(it) })
                    "index_head_more" -> items.add(SectionHeaderItem().apply { parse(it) })
                }
            }
        }

        // setData replaces the whole list, so a refresh discards any course cards swapped earlier.
        adapter.setData(items)
        // 状态更新
        if (items.isEmpty()) binding.stateLayout.showEmpty()
        else binding.stateLayout.showContent()
    }

    /**
     * If a request is already running, the spinner is stopped at once and no second request is
     * sent. Otherwise both swap fields are cleared, so load fetches a full page again.
     */
    private val refreshListener = OnRefreshListener {
        if (loading) {
            it.finishRefresh()
            return@OnRefreshListener
        }

        cardId = null
        nextIndex = null
        load()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ListStateBinding.bind(view)
        setupViews()
        load()
    }

    class UserInfoItem : BaseItem() {
        /**
         * Type 1 matches the UserInfoHolder branch in HomeAdapter; the other item classes use 2, 3
         * and 4 the same way.
         */
        private var viewType = 1
        override var itemType:Int
            get() = viewType
            set(value) {
                viewType = value
            }

        // 数据类
        private var userId: String? = null
        var userName: String? = null
            private set
        var avatar: String? = null
            private set
        var detail: String? = null
            private set
        var button: String? = null
            private set
        var url: String? = null
        var background: String? = null

        // 数据解析
        override fun parse(json: JSONObject?) {
            super.parse(json)
            // With a non-null object, optString returns an empty string for a missing key, so
            // these fields are null only when parse receives null.
            userId = json?.optString("id")
            userName = json?.optString("name")
            avatar = json?.optString("avatar")
            detail = json?.optString("detail")
            button = json?.optString("button")
            url = json?.optString("url")
            background = json?.optString("bg")
        }
    }

    /**
     * The click listener is installed on every bind, so a recycled holder opens the URL of the
     * item it currently shows.
     */
    class UserInfoHolder(private val binding: HomeMemberHolderBinding) : BaseViewHolder2<UserInfoItem>(binding.root) {

        private var item: UserInfoItem? = null

        override fun bind(item: UserInfoItem, position: Int) {
            this.item = item
            // 渲染
            binding.tvExtra.text = item.userName
            binding.tvDesc.text = item.detail
            binding.btnActive.text = item.button
            binding.ivPortrait.glide(item.avatar) {
                useCircleShape()
            }
            binding.ivBg.glide(item.background) {
                // The transparent placeholder leaves the area blank while the background loads;
                // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
                placeholder(ColorDrawable(Color.TRANSPARENT))
                scaleType(ImageView.ScaleType.FIT_XY)
            }

            binding.btnActive.setThrottleClick {
                ViewOpenerHelper.openView(binding.btnActive.context, item.url)
            }
        }
    }

    class SectionHeaderItem : BaseItem() {
        override var itemType: Int
            get() = viewType
            set(value) {
                viewType = value
            }
        private var viewType = 2
        var title: String? = null
            private set
        var more: String? = null
            private set
        var url: String? = null
            private set

        override fun parse(json: JSONObject?) {
            super.parse(json)
            title = json?.optString("title")
            more = json?.optString("more")
            url = json?.optString("url")
        }
    }

    class SectionHeaderHolder(private val binding: FgHomeMemberHolderHeadBinding) : BaseViewHolder2<SectionHeaderItem>(binding.root) {

        private var item: SectionHeaderItem? = null

        override fun bind(item: SectionHeaderItem, position: Int) {
            this.item = item
            // 渲染
            binding.tvTitle.text = item.title
            binding.btnMore.text = item.more
            // The button is hidden for null or empty text. The listener is set only when the
            // button is shown, and its URL comes from the item being bound.
            if (TextUtils.isEmpty(item.more)) binding.btnMore.visibility = View.GONE
            else {
                binding.btnMore.visibility = View.VISIBLE
                binding.btnMore.setThrottleClick {
                    ViewOpenerHelper.openView(binding.btnMore.context, item.url)
                }
            }
        }
    }

    /**
     * Holds the fields of one grid cell, filled by ImageTextItem.parse.
     */
    class ImageTextEntry {
        var id: String? = null
        var cardId: String? = null
        var cardTitle: String? = null
        var cover: String? = null
        var title: String? = null
        var url: String? = null
    }

    class ImageTextItem : BaseItem() {
        override var itemType: Int
            get() = viewType
            set(value) {
                viewType = value
            }
        private var viewType = 3

        // 数据实体
        var items: MutableList<ImageTextEntry>? = null

        // 数据解析
        override fun parse(json: JSONObject?) {
            super.parse(json)
            // items stays null when the array is missing, and becomes an empty list when the array
            // holds no objects; both give zero rows in ImageTextHolder.
            json?.optJSONArray("items")?.let { items0 ->
                items = mutableListOf()
                JsonArrayUtil.forEachObject(items0) {
                    if (it != null) {
                        val item = ImageTextEntry()
                        item.id = it.optString("id")
                        item.cardId = it.optString("card_id")
                        item.cardTitle = it.optString("card_title")
                        item.cover = it.optString("cover")
                        item.title = it.optString("title")
                        item.url = it.optString("url")
                        items?.add(item)
                    }
                }
            }
        }
    }

    class ImageTextHolder(private val binding: FgHomeMemberHolderImgTvBinding) : BaseViewHolder2<ImageTextItem>(binding.contentView) {

        private var item: ImageTextItem? = null

        override fun bind(item: ImageTextItem, position: Int) {
            this.item = item
            // 渲染
            binding.contentView.removeAllViews()
            // The grid is rebuilt from scratch on each bind, with two cells per row and the row
            // count rounded up. For example, 5 entries give 5/2 + 5%2 = 3 rows. A count of zero,
            // including a null list, gives no rows, so the !! below is reached only with a
            // non-null list.
            val size = item.items?.size ?: 0
            val rows = size / 2 + size % 2
            for (i in 0..<rows) {
                val ll = LinearLayout(binding.contentView.context).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    orientation = LinearLayout.HORIZONTAL
                    // A 12 dp top padding separates each row after the first from the one above
                    // it.
                    if (i > 0) setPadding(0, 12.dp2px(), 0, 0)
                }
                for (j in 0..1) {
                    val b = ImgTvItemBinding.inflate(LayoutInflater.from(ll.context), ll, false)
                    // 4 dp on the inner side of each cell gives an 8 dp gap between the two
                    // columns. The cast relies on inflating with ll as parent, which gives the
                    // cell LinearLayout params.
                    if (j == 0) (b.container.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 4.dp2px()
                    else (b.container.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 4.dp2px()
                    ll.addView(b.container)

                    // The cell index is i * 2 + j. With 5 entries, the last row fills index 4, and
                    // index 5 is set INVISIBLE, which still reserves its space in the row, unlike
                    // GONE.
                    if (item.items!!.size > i * 2 + j) item.items!![i * 2 + j].let {
                        b.title.text = it.title ?: ""
                        b.ivCover.glide(it.cover) {
                            this.setCornerRadii(12f.dpToPx(), 12f.dpToPx())
                        }
                        b.container.setThrottleClick { _ ->
                            ViewOpenerHelper.openView(b.container.context, it.url)
                        }
                    } else b.container.visibility = View.INVISIBLE
                }
                binding.contentView.addView(ll)
            }
        }
    }

    class CourseEntry {
        var id: String? = null
        var name: String? = null
        var price: String? = null
        var memberPrice: String? = null
        var buyNumber: String? = null
        var directions: String? = null
        var image: String? = null
        var url: String? = null
        var priceTag: String? = null
    }

    // 课程
    class CourseIndexItem : BaseItem() {
        override var itemType: Int
            get() = viewType
            set(value) {
                viewType = value
            }
        private var viewType = 4
        var cardId: String? = null
        /**
         * next_index is 0 when missing. A positive value shows the replace button and is sent back
         * as next_index in the swap request.
         */
        var nextIndex = 0

        // 数据实体
        var items: MutableList<CourseEntry>? = null

        // 数据解析
        override fun parse(json: JSONObject?) {
            super.parse(json)
            // The card id is the key renderContents uses to find which existing card a swap
            // response replaces.
            cardId = json?.optString("card_id")
            nextIndex = json?.optInt("next_index") ?: 0
            json?.optJSONArray("items")?.let { items0 ->
                items = mutableListOf()
                JsonArrayUtil.forEachObject(items0) {
                    if (it != null) {
                        val item = CourseEntry()
                        item.id = it.optString("id")
                        item.name = it.optString("name")
                        item.price = it.optString("price")
                        item.memberPrice = it.optString("member_price")
                        item.buyNumber = it.optString("buy_number")
                        item.directions = it.optString("directions")
                        item.image = it.optString("image")
                        item.priceTag = it.optString("price_tag")
                        item.url = it.optString("url")
                        items?.add(item)
                    }
                }
            }
        }
    }

    /**
     * This holder is an inner class so its replace button can read and set the fragment's loading,
     * cardId and nextIndex and then call load.
     */
    inner class CourseIndexHolder(private val binding: FgHomeMemberHolderCourseBinding) : BaseViewHolder2<CourseIndexItem>(binding.rootLayout) {

        override fun bind(item: CourseIndexItem, position: Int) {
            // 渲染
            binding.container.removeAllViews()
            // Builds the same two-column grid as ImageTextHolder, with the same row count,
            // margins, padding and INVISIBLE filler cell.
            val size = item.items?.size ?: 0
            val rows = size / 2 + size % 2
            for (i in 0..<rows) {
                val ll = LinearLayout(binding.rootLayout.context).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    orientation = LinearLayout.HORIZONTAL
                    if (i > 0) setPadding(0, 12.dp2px(), 0, 0)
                }
                for (j in 0..1) {
                    val b = FgHomeMemberCourseHolderBinding.inflate(LayoutInflater.from(ll.context), ll, false)
                    if (j == 0) (b.root.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 4.dp2px()
                    else (b.root.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 4.dp2px()
                    ll.addView(b.root)

                    if (item.items!!.size > i * 2 + j) item.items!![i * 2 + j].let {
                        b.tvTitle.text = it.name ?: ""
                        b.ivCover.glide(it.image) {
                            this.setCornerRadii(12f.dpToPx(), 12f.dpToPx())
                        }
                        b.tvInfo.text = it.price
                        b.tvTag.text = it.priceTag
                        b.root.setThrottleClick { _ ->
                            ViewOpenerHelper.openView(b.root.context, it.url)
                        }
                    } else b.root.visibility = View.INVISIBLE
                }
                binding.container.addView(ll)
            }
            // The replace button is shown only for a positive nextIndex. The container loses its
            // bottom padding while the button is shown and gets 14 dp when it is hidden.
            if (item.nextIndex > 0) {
                binding.btnReplace.visibility = View.VISIBLE
                binding.container.setPadding(0, 0, 0, 0)
                binding.btnReplace.setThrottleClick {
                    // The click is dropped while a request runs, so the swap fields are not set
                    // while another request's response is still pending.
                    if (loading) return@setThrottleClick
                    cardId = item.cardId
                    // For example, a card with next_index 2 sends its card_id with next_index "2",
                    // and renderContents swaps that card for the matching one in the response.
                    nextIndex = item.nextIndex.toString()
                    load()
                }
            } else {
                binding.btnReplace.visibility = View.GONE
                binding.container.setPadding(0, 0, 0, 14.dp2px())
            }
        }
    }

    /**
     * The adapter is inner because CourseIndexHolder is an inner class and needs the fragment
     * instance. View types 1 to 4 match the itemType defaults of the four item classes, and any
     * other value gets a divider.
     */
    private inner class HomeAdapter : BaseListAdapter<BaseItem>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<out BaseItem> {
            return when (viewType) {
                1 -> UserInfoHolder(HomeMemberHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                2 -> SectionHeaderHolder(FgHomeMemberHolderHeadBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                3 -> ImageTextHolder(FgHomeMemberHolderImgTvBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                4 -> CourseIndexHolder(FgHomeMemberHolderCourseBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                else -> BaseListAdapter.createDivider(parent.context)
            }
        }
    }
}
