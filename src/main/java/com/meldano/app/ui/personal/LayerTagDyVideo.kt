/*
 * Shows a member's video posts in a two-column staggered grid inside the given container, paging
 * them from the "bbs_subject_video" list endpoint. The constructor inflates and attaches the page,
 * wires the adapter, scroll listener and spacing, and shows an initial placeholder row. The first
 * page is requested when the activity's "__loadData" event fires, or by refresh() while no first
 * page has loaded yet; later pages come from scrolling to the bottom. Three flags (loading,
 * hasMore, hasMorePages) gate every request. Each successful response replaces the layout manager,
 * and the adapter's data text is saved to DataStore after every response except an empty first
 * page.
 */
package com.meldano.app.ui.personal

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.Cfg
import com.meldano.app.R
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.cus.VideoBbs
import com.meldano.app.ui.home.FmHomeFindAdapter
import com.meldano.app.utils.OnRecyclerViewScrollBottomListener
import com.meldano.app.utils.ToolbarUtil
import com.evvelio.alibx.BaseMultiAdapter
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.ItemViewType
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.LifecycleEventBus
import com.evvelio.alibx.ViewHolderFactory
import com.evvelio.alibx.getDataStore2
import com.evvelio.alibx.toIntOrZero
import com.evvelio.alibx.showToast
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * DESC   : 视频数据页面 [AcyPersonal]
 */
class LayerTagDyVideo(owner: AppCompatActivity, vp: ViewGroup, private val memberId: String?, private var updateDate: String?) : LifecycleEventObserver {

    private val contextLazy = lazy { vp.context }
    /**
     * Used only until the first response arrives; every successful response installs a new manager
     * with one or two columns.
     */
    private val layoutManagerLazy = lazy { StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) } // 数据页的布局管理器
    private val adapterLazy = lazy { StyleAdapter(Style.values()) }

    /**
     * Inflated without attaching so the init block below can add it to vp itself; the initializers
     * and init blocks run top to bottom, so view exists before recyclerView looks it up.
     */
    val view: View = LayoutInflater.from(contextLazy.value).inflate(R.layout.acy_personal_tag_pager, vp, false)

    init {
        vp.addView(view)
    }

    private var recyclerView: RecyclerView? = view.findViewById(R.id.recycler_view)
    /**
     * Despite its name, this is true only until a first page succeeds. After that, refresh() does
     * nothing and bottom-scroll paging is allowed.
     */
    private var hasMore = true // 首页数据是否尚未请求成功，第一页请求成功后置为 false
    private var hasMorePages = true // 是否有下一页
    private var loading = false // 数据请求中

    /**
     * 请求数据
     *
     * @param isFirst 是否第一页刷新
     */
    private fun requestData(isFirst: Boolean) {
        // Drops calls that overlap a request in flight; the last callback passed to HttpUtils
        // clears the flag again.
        if (loading) return
        loading = true
        // tab_id is always sent as 5. The updateDate sent here is replaced by the one in the
        // response.
        HttpUtils.requestBaseListsWithCallbacks("bbs_subject_video"
            , listOf("page_index", "page_size", "member_id", "update_date", "tab_id"), listOf(adapterLazy.value.pager.pageIndex(isFirst), adapterLazy.value.pager.pageSize, memberId, updateDate, 5)
            , {
                updateDate = it?.data?.optString("update_date")
                val list = ArrayList<ItemViewType>()
                val jsonArray = it?.data?.optJSONArray("content")
                jsonArray?.let { array -> JsonArrayUtil.toArray(array) { mItem: JSONObject -> list.add(Entity.Bbs(mItem)) } }

                val lastIndex = it?.data?.optJSONObject("page")?.optInt("last_index")
                val currentPage = it?.data?.optJSONObject("page")?.optInt("current_page")
                // Paging stops once the server's current page equals its last index, e.g.
                // last_index 4 and current_page 2 keep paging. A missing "page" object yields null
                // for both, and missing keys yield 0 for both, so either case also stops paging.
                hasMorePages = lastIndex != currentPage

                hasMore = false
                // An empty first page switches to a single column, so the empty-state row spans
                // the full width.
                if (isFirst && list.size == 0) {
                    recyclerView?.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                    adapterLazy.value.setData(listOf(EmptyItem()))
                } else {
                    recyclerView?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    if (isFirst) {
                        // Only on a first page, the first three rows (indexes 0–2) get top2 set.
                        list.forEachIndexed { index, any -> if (any is Entity.Bbs && index < 3) any.top2 = true }
                        adapterLazy.value.setData(list)
                    } else adapterLazy.value.addData(list)
                    // runBlocking holds the callback thread until the DataStore write finishes.
                    // Nothing is saved if getDataStore2 returns null.
                    getDataStore2(contextLazy.value)?.let { ds -> runBlocking { ds.edit { it[stringPreferencesKey(Cfg.SP.OrganVideos.name)] = adapterLazy.value.data.toString() } } }
                }
            },
            { // onError
                // Only a failed first page replaces the list with the error item. A failed later
                // page keeps the rows, and the next scroll to the bottom asks for it again.
                if (isFirst) adapterLazy.value.setData(listOf(ErrorItem()))
                it.showToast()
            },
            {}, { loading = false })
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

    }

    fun refresh() {
        if (hasMore) requestData(true)
    }

    fun setUpdateDate(updateDate: String?) {
        this.updateDate = updateDate
    }

    /**
     * Declared before the second init block because that block registers it; moved below, it would
     * still be null when registered.
     */
    private val scrollListener = object : OnRecyclerViewScrollBottomListener() {
        override fun onScrolledToBottom() {
            // Pages only after a first page has loaded, while the server reports more pages and no
            // request is running.
            if (hasMorePages && !loading && !hasMore) requestData(false)
        }
    }

    init {
        recyclerView?.let {
            it.layoutManager = layoutManagerLazy.value
            it.adapter = adapterLazy.value
            it.addOnScrollListener(scrollListener)
            // dp to px with rounding; at density 3, space is 48, space2 is 12 and lastSpace is 24.
            val space = (16 * ToolbarUtil.getDensity() + 0.5f).toInt()
            val space2 = (4 * ToolbarUtil.getDensity() + 0.5f).toInt()
            val lastSpace = (8 * ToolbarUtil.getDensity() + 0.5f).toInt()
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Only the adapter's last row gets bottom spacing.
                    outRect.bottom = if (adapterLazy.value.data.size - 1 == parent.getChildAdapterPosition(view)) lastSpace else 0
                    // The left column (span 0) gets the wide outer margin on the left and the
                    // narrow gap on the right; the right column mirrors this. Views without
                    // staggered params get narrow left and wide right.
                    outRect.left = (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex?.let { if (it == 0) space else space2 } ?: space2
                    outRect.right = (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex?.let { if (it == 0) space2 else space } ?: space
                }
            })
            // Placeholder row shown until the first response replaces the data.
            adapterLazy.value.setData(listOf(InitialItem()))
        }
        // The app bar is passed only when the host context is an AcyPersonal; otherwise null is
        // passed.
        VideoBbs.attach(recyclerView, "LayerTagDyVideo", if (contextLazy.value is AcyPersonal) (contextLazy.value as AcyPersonal).appBar else null)
        // Any "__loadData" event on the activity requests the first page again, whether or not one
        // has already loaded.
        LifecycleEventBus.observeActivity(owner, "__loadData") { requestData(true) }
    }

    /**
     * Each constant builds the view holder for its row type; Entity.Bbs reports Style.bbs, so
     * those rows get a BbsViewHolder.
     */
    enum class Style : ViewHolderFactory {
        bbs {
            override fun holder(parent: ViewGroup): BaseViewHolder2<out ItemViewType, View> = BbsViewHolder(parent)
        },
        initial {
            override fun holder(parent: ViewGroup): BaseViewHolder2<out ItemViewType, View> {
                return LoadInitHolder(parent)
            }
        },
        empty {
            override fun holder(parent: ViewGroup): BaseViewHolder2<out ItemViewType, View> {
                return EmptyHolder(parent)
            }
        },
        error {
            override fun holder(parent: ViewGroup): BaseViewHolder2<out ItemViewType, View> {
                return ErrorHolder(parent)
            }
        };
    }

    class StyleAdapter(styles: Array<Style>) : BaseMultiAdapter<Style>(styles) {

        override fun onBindViewHolder(holder: BaseViewHolder2<ItemViewType, out View>, position: Int, payloads: MutableList<Any>) {
            super.onBindViewHolder(holder, position, payloads)
        }

    }

    sealed class Entity {

        /**
         * One video post row parsed from an element of the response's "content" array.
         */
        class Bbs(json: JSONObject) : JsonArrayUtil(json, true), ItemViewType { // 话题帖子实体类
            override val itemViewType: Enum<*> = Style.bbs

            var id: String? = null // 帖子ID
            var bbs_id: String? = null // bbs_id
            var title: String? = null // 标题
            var cover: String? = null // 封面图
            var video: String? = null // 视频url
            var width: Int? = null // 宽
            var height: Int? = null // 高
            var duration: String? = null
            /**
             * Set only for the first three rows of a first page.
             */
            var top2 = false
            var name: String? = null // 用户昵称
            var avatar: String? = null // 用户头像
            var nice_number: String? = null // 点赞数
            var collect_number: String? = null // 收藏数
            var reply_number: String? = null // 评论数
            var url: String? = null // 跳转路由
            var collect_id: String? = null // 视频收藏ID
            var user_url: String? = null // 用户个人中心路由
            var share : FmHomeFindAdapter.Entity.VideoShare? = null
            var is_nice: Int? = null
            /**
             * Playback and reporting state; toString leaves these fields out, so they are not part
             * of the saved text.
             */
            var hasPlaying = false
            var upPlay = false
            var upPlayComplete = false
            var upPlayTime = 0
            var upShare = false
            var totalDuration = 0
            var curPosition = 0

            /**
             * Converts a "m:s" duration to milliseconds, e.g. "2:05" gives 2*60000 + 5*1000 =
             * 125000. A value without a colon or with a non-numeric seconds part throws, and the
             * exception is swallowed, leaving totalDuration at 0.
             */
            init {
                try {
                    duration?.split(":")?.let {
                        totalDuration = it[0].toIntOrZero() * 60 * 1000 + it[1].toInt() * 1000
                    }
                } catch (e: Exception) {
                }
            }

            /**
             * Builds single-quoted JSON-like text that ends up in the saved DataStore value.
             * width, height, is_nice and share are written without escaping, and share is written
             * unquoted.
             */
            override fun toString(): String {
                return "{'id':'${esc(id)}', 'bbs_id':'${esc(bbs_id)}', 'title':'${esc(title)}', 'cover':'${esc(cover)}', 'video':'${esc(video)}', 'width':'$width'," +
                        " 'height':'$height', 'duration':'${esc(duration)}', 'name':'${esc(name)}', 'avatar':'${esc(avatar)}', 'nice_number':'${esc(nice_number)}'," +
                        " 'collect_number':'${esc(collect_number)}', 'reply_number':'${esc(reply_number)}', 'url':'${esc(url)}', 'user_url':'${esc(user_url)}'," +
                        " 'share': $share, 'is_nice': '$is_nice', 'collect_id':'${esc(collect_id)}'}"
            }

            /**
             * Backslashes are escaped before quotes, so the backslashes added for quotes are not
             * doubled. A null string becomes the text null, which the caller wraps in quotes.
             */
            private fun esc(s: String?): String = s?.replace("\\", "\\\\")?.replace("'", "\\'") ?: "null"
        }

    }

}
