/*
 * Turns a JSON array of feed blocks into typed list entries for a home discovery list, and
 * supplies the view holders and spacing for those entries. parseEntities reads each object's
 * "style" string and matches it against the Style constants. It then builds the matching Entity
 * class, which reads its own fields from the same object. Each entity returns its Style through
 * itemViewType, and each Style constant creates its view holder, so one constant ties together the
 * JSON tag, the data class and the holder. ItemSpacingDecoration gets the Style back from the
 * adapter's view type and uses it to give two-column cards their side gaps.
 */
package com.meldano.app.ui.home

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.bean.Image
import com.meldano.app.utils.ToolbarUtil
import com.evvelio.alibx.BaseListAdapter
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.ItemViewType
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.ViewHolderFactory
import com.evvelio.alibx.toIntOrZero
import org.json.JSONArray
import org.json.JSONObject

/**
 * Hands every Style constant to BaseListAdapter as the factories for its holders. The entries it
 * shows come from parseEntities, and each one names its own Style.
 */
class FmHomeFindAdapter : BaseListAdapter<ItemViewType>(FmHomeFindAdapter.Style.values()) {

    /**
     * Each constant's name is the exact "style" string that parseEntities accepts from JSON, so
     * renaming a constant stops that block from being parsed. The decoration also indexes
     * Style.values() by view type, so reordering the constants changes which case it picks for a
     * given view type.
     */
    enum class Style : ViewHolderFactory {
        index_focus { override fun holder(parent: ViewGroup) = FocusBannerViewHolder(parent) },
        index_navigation { override fun holder(parent: ViewGroup) = NavigationViewHolder(parent) },
        index_news_tops { override fun holder(parent: ViewGroup) = NewsTopsHolder(parent) },
        index_head_more { override fun holder(parent: ViewGroup) = HeadMoreViewHolder(parent) },
        index_user { override fun holder(parent: ViewGroup) = UserViewHolder(parent) },
        customer_diy_item { override fun holder(parent: ViewGroup) = DiyItemViewHolder(parent) },
        index_head { override fun holder(parent: ViewGroup) = HeadViewHolder(parent) },
        index_news { override fun holder(parent: ViewGroup) = NewsViewHolder(parent) },
        index_trail { override fun holder(parent: ViewGroup) = TrailViewHolder(parent) },
        index_school { override fun holder(parent: ViewGroup) = SchoolHolder(parent) },
        index_foot { override fun holder(parent: ViewGroup) = FootViewHolder(parent) },
        index_line { override fun holder(parent: ViewGroup) = LineViewHolder(parent) },
        // 标杆院校项目
        reference_index_item { override fun holder(parent: ViewGroup) = ReferenceHolder(parent) },
        index_channel {override fun holder(parent: ViewGroup) = ChannelViewHolder(parent) },
        // 发现页用户
        index_users { override fun holder(parent: ViewGroup) = FindUsersHolder(parent) },
        // 视频
        index_video_item { override fun holder(parent: ViewGroup) = VideoViewHolder(parent) },
        // 老师
        user_test_list_item { override fun holder(parent: ViewGroup) = TeacherViewHolder(parent) },
        // 百万补贴Focus
        index_baiwan_subsidy_focus { override fun holder(parent: ViewGroup): BaseViewHolder2<out ItemViewType, View> = FindBannerHolder(parent) },
        // 直播课程
        index_meldano_third_lives { override fun holder(parent: ViewGroup): BaseViewHolder2<out ItemViewType, View> = LiveViewHolder(parent) },
    }

    /**
     * Returns a new list with one entity per recognised object, in array order. A null or empty
     * array, null elements and objects whose "style" matches no constant all add nothing, so the
     * result can be empty but is never null. markTop2 turns on the per-style counting below.
     */
    @Suppress("KotlinConstantConditions")
    fun parseEntities(array: JSONArray?, markTop2: Boolean): MutableList<ItemViewType> {
        val list: MutableList<ItemViewType> = ArrayList()
        // Checking the names first means Style.valueOf, which throws IllegalArgumentException for
        // an unknown name, is never reached with a new or missing style. A missing "style" key
        // matches no constant.
        val styles = Style.values().map { it.name }
        if (array != null) {
            val length = array.length()
            if (length > 0) {
                // 每种样式各自计数, 前两项标记为top2
                var userCount = 0
                // There is one counter for each two-column card style, and each counts across the
                // whole array rather than per run of adjacent items. For example, with users at
                // indexes 3, 4 and 9, the first two get top2 = true and the one at 9 gets false.
                var diyCount = 0
                var referenceCount = 0
                var videoCount = 0
                for (i in 0 until length) {
                    val obj = array.optJSONObject(i)
                    if (obj != null) {
                        val style = obj.optString("style")
                        if (styles.contains(style)) {
                            // The when is used as an expression, so it must cover every constant;
                            // adding a Style without a branch here fails to compile.
                            val entity = when (Style.valueOf(style)) {
                                Style.index_focus -> Entity.Focus(obj)
                                Style.index_navigation -> Entity.Navigation(obj)
                                Style.index_news_tops -> Entity.NewsTops(obj)
                                Style.index_head_more -> Entity.HeadMore(obj)
                                Style.index_user -> {
                                    Entity.User(obj).apply {
                                        if (markTop2) {
                                            // The counter is raised before the test, so the first
                                            // and second User give counts 1 and 2, both below 3,
                                            // and every later User gets false. With markTop2 off
                                            // the counter stays 0 and top2 keeps its default of
                                            // false.
                                            userCount++
                                            top2 = userCount < 3
                                        }
                                    }
                                }
                                Style.customer_diy_item -> {
                                    Entity.DIYItem(obj).apply {
                                        if (markTop2) {
                                            // Same rule as for users, with a counter of its own,
                                            // so users and DIY items each get their own first two.
                                            diyCount++
                                            top2 = diyCount < 3
                                        }
                                    }
                                }
                                Style.index_head -> Entity.Head(obj)
                                Style.index_news -> Entity.News(obj)
                                Style.index_trail -> Entity.Trail(obj)
                                Style.index_school -> Entity.School(obj)
                                Style.index_foot -> Entity.Foot(obj)
                                Style.index_line -> Entity.Line(obj)
                                Style.reference_index_item -> Entity.Reference(obj).apply {
                                    if (markTop2) {
                                        referenceCount++
                                        top2 = referenceCount < 3
                                    }
                                }
                                Style.index_channel -> Entity.Channel(obj)
                                Style.index_users -> Entity.Users(obj)
                                Style.index_video_item -> Entity.Video(obj).apply {
                                    if (markTop2) {
                                        videoCount++
                                        top2 = videoCount < 3
                                    }
                                }
                                Style.user_test_list_item -> Entity.TeacherItem(obj)
                                Style.index_baiwan_subsidy_focus -> Entity.BWFocus(obj)
                                // 直播
                                Style.index_meldano_third_lives -> Entity.Live(obj)
                            }
                            // Every matched style adds exactly one entity, so the list keeps the
                            // JSON order with unknown entries dropped.
                            list.add(entity)
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * 左右间距: 靠边16dp, 中间4dp; 最后一项底部间距8dp
     */
    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

        /**
         * Converts 16dp and 4dp to pixels once, when the decoration is created. Adding 0.5 before
         * truncating rounds to the nearest pixel; at density 2.75, 44 + 0.5 gives 44 and 11 + 0.5
         * gives 11.
         */
        private val edgeSpacing = (ToolbarUtil.getDensity() * 16f + 0.5f).toInt()
        private val innerSpacing = (ToolbarUtil.getDensity() * 4f + 0.5f).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            // If the RecyclerView's adapter is not an FmHomeFindAdapter, count falls back to 0,
            // and the bottom gap below then matches no child with a valid position.
            val findAdapter = if (adapter is FmHomeFindAdapter) adapter else null
            val count = findAdapter?.data?.size ?: 0

            // Only the item at the last data index gets a bottom gap, 8dp rounded the same way as
            // the side spacings; all other items get 0.
            outRect.bottom = if (count - 1 == position) (ToolbarUtil.getDensity() * 8f + 0.5f).toInt() else 0

            val lp = view.layoutParams
            // spanIndex is the column a StaggeredGridLayoutManager placed the view in. Views under
            // any other layout manager get -1 and are treated like a non-first column.
            val index = (lp as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex ?: -1
            // A null adapter falls back to view type 0, the first constant, which gets no side
            // gaps.
            when(Style.values()[parent.adapter?.getItemViewType(position) ?: 0]){
                // Only these four card styles get side gaps. Column 0 gets 16dp on the outer edge
                // and 4dp toward the middle, and any other column gets the mirror, so two columns
                // read 16|card|4+4|card|16. All other styles keep zero left and right.
                Style.index_user, Style.reference_index_item, Style.index_video_item, Style.customer_diy_item -> {
                    outRect.left = if (index == 0) edgeSpacing else innerSpacing
                    outRect.right = if (index == 0) innerSpacing else edgeSpacing
                }
                else -> {}
            }
        }
    }

    /**
     * Holds the data classes. Each one that implements ItemViewType is built by parseEntities and
     * returns, as itemViewType, the same Style constant that parseEntities matched for it.
     */
    object Entity {

        /**
         * Builds one Image per object in the "items" array. items is null when the key is missing
         * or does not hold an array.
         */
        class BWFocus(val ob: JSONObject? = null) :
            JsonArrayUtil(ob, false), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_baiwan_subsidy_focus
            var items: MutableList<Image>? = ob?.optJSONArray("items")?.let { array -> JsonArrayUtil.parseList(array) { Image(it) } }
        }

        /**
         * Reads its "items" array into Image objects the same way BWFocus does; items is null
         * without that array.
         */
        class Channel(ob: JSONObject? = null) : JsonArrayUtil(ob, false), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_channel
            var items: MutableList<Image>? = ob?.optJSONArray("items")?.let { array -> JsonArrayUtil.parseList(array) { Image(it) } }
        }

        /**
         * 自定义内容
         */
        class DIYItem(ob: JSONObject? = null) : JsonArrayUtil(ob, true), ItemViewType {
            var image: String? = null
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.customer_diy_item
            var title: String? = null
            var tags: String? = null
            var url: String? = null
            /**
             * Set only by parseEntities when markTop2 is on, and true for the first two DIY items
             * in the array.
             */
            var top2 = false
        }

        /**
         * 方向
         */
        class Direction(ob: JSONObject? = null) : JsonArrayUtil(ob, true) {
            /**
             * Direction has no itemViewType, and parseEntities never creates it.
             */
            var id: String? = null
            var image: String? = null
            var name: String? = null
            var select: String? = null
        }

        /**
         * 主题- 广告图
         */
        class Focus(val ob: JSONObject? = null) : JsonArrayUtil(ob, false),
            ItemViewType {
            /**
             * Banner images come from "items", parsed exactly as in BWFocus.
             */
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_focus
            var items: MutableList<Image>? = ob?.optJSONArray("items")?.let { array -> JsonArrayUtil.parseList(array) { Image(it) } }
        }

        /**
         * 灰色尾
         */
        class Foot(ob: JSONObject? = null) : JsonArrayUtil(ob, true), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_foot
            var title: String? = null
            var url: String? = null
        }

        /**
         * 灰色头
         */
        class Head(ob: JSONObject? = null) : JsonArrayUtil(ob, true), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_head
            var title: String? = null
        }

        /**
         * 带跳转(more)- 灰色头
         */
        class HeadMore(ob: JSONObject? = null) : JsonArrayUtil(ob, true), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_head_more
            var more: String? = null
            var title: String? = null
            var url: String? = null
        }

        class Line(json: JSONObject? = null) : JsonArrayUtil(json, false), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_line
            var color = 0
            var height = 1

            init {
                try {
                    // Converts the JSON height from dp to pixels; for example, 2 at density 3
                    // gives 6.5, which truncates to 6. Without a JSON object the height stays 1,
                    // but an object that lacks "height" gives optInt 0 and therefore 0 pixels.
                    height =
                        (json?.optInt("height")?.times(ToolbarUtil.getDensity())?.plus(0.5f))?.toInt() ?: 1
                    // Color.parseColor throws for a string it cannot parse. The catch then leaves
                    // color at 0, which is fully transparent, while height, assigned first, keeps
                    // its parsed value.
                    color = Color.parseColor(json?.optString("color"))
                } catch (e: Exception) {
                }
            }

        }

        class Live(ob: JSONObject? = null) : JsonArrayUtil(ob, false), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_meldano_third_lives
            /**
             * Creates one LiveItem per object in "items"; items is null when that array is
             * missing.
             */
            var items: MutableList<LiveItem>? = ob?.optJSONArray("items")?.let { array -> JsonArrayUtil.parseList(array) { LiveItem(it) } }

        }

        class LiveItem(ob: JSONObject? = null) : JsonArrayUtil(ob, true) {
            var cover: String? = null
            var id: String? = null
            var live_state: Int? = null
            var number: String? = null
            var stime1: String? = null
            var etime1: String? = null
            var title: String? = null
            var direction_id: String? = null
            var organ_id: String? = null
            var url: String? = null
            var live_state_cn: String? = null
            var direction_name: String? = null
            var organ_avatar: String? = null
            var organ_name: String? = null
        }

        /**
         * Navigation icons come from "items" as Image objects, and items is null when the array is
         * missing.
         */
        class Navigation(json: JSONObject? = null) : JsonArrayUtil(json, false),
            ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_navigation
            var items: MutableList<Image>? = json?.optJSONArray("items")?.let { array -> JsonArrayUtil.parseList(array) { Image(it) } }
        }

        class News(ob: JSONObject? = null) : JsonArrayUtil(ob, true), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_news
            var author: String? = null
            var browse_number: String? = null
            var image: String? = null
            var title: String? = null
            var url: String? = null
        }

        class NewsTops(ob: JSONObject? = null) : JsonArrayUtil(ob, false), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_news_tops
            /**
             * Holds a list of rows, each row a list of headline items. It stays null when "items"
             * is missing or empty.
             */
            var items: MutableList<MutableList<NewsTopsItems>>? = null

            init {
                val items = ob?.optJSONArray("items")
                if (items != null) {
                    for (i in 0 until items.length()) {
                        // The outer list is created inside the loop, so an empty array leaves
                        // items null. Rows that are not arrays, or for which parseList returns
                        // null, are skipped; for example, [[a,b],"x",[c]] yields the rows [a,b]
                        // and [c].
                        if (this.items == null) this.items = ArrayList()
                        val row = items.optJSONArray(i) ?: continue
                        val list = JsonArrayUtil.parseList(row) { NewsTopsItems(it) } ?: continue
                        this.items?.add(list)
                    }
                }
            }
        }

        class NewsTopsItems(ob: JSONObject? = null) : JsonArrayUtil(ob, true) {
            var title: String? = null
            var url: String? = null
        }

        /**
         * 标杆院校 - 项目
         */
        class Reference (ob: JSONObject? = null) : JsonArrayUtil(ob, true), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.reference_index_item
            var icon: String? = null
            var id: String? = null
            var name: String? = null
            var price: String? = null
            var price_tag: String? = null // 价格标签
            var url: String? = null
            /**
             * Set by parseEntities for the first two Reference items in the array, and only when
             * markTop2 is on.
             */
            var top2 = false
        }

        class School(json: JSONObject? = null) : JsonArrayUtil(json, false), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_school
            /**
             * School logos come from "items" as Image objects, and items is null when the array is
             * missing.
             */
            var items: MutableList<Image>? = json?.optJSONArray("items")?.let { array -> JsonArrayUtil.parseList(array) { Image(it) } }
        }

        /**
         * 老师
         */
        class TeacherItem(ob: JSONObject? = null) :
            JsonArrayUtil(ob, true), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.user_test_list_item
            var avatar: String? = null
            var certificate: String? = null
            var is_subscribe: String? = null
            var name: String? = null
            var professor: String? = null
            var specialty: String? = null
            var teacher_id: String? = null
            var test_info: String? = null
            var test_number: Int? = null
            var test_url: String? = null
            var url: String? = null
            var members: List<TeacherMember>? = null
        }

        class TeacherMember(ob: JSONObject? = null) : JsonArrayUtil(ob, true) {
            var avatar: String? = null
        }

        class Trail(json: JSONObject? = null) : JsonArrayUtil(json, true), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_trail
            var items: MutableList<TrailItems>? = null
        }

        class TrailItems(json: JSONObject? = null) : JsonArrayUtil(json, true) {
            var button: String? = null
            var button_url: String? = null
            var id: String? = null
            var image: String? = null
            var is_subscribe: Int? = null
            var name: String? = null
            var number: String? = null
            var subtitle: String? = null
            var url: String? = null
        }

        class User(ob: JSONObject? = null) : JsonArrayUtil(ob, true), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_user
            var image: String? = null
            var name: String? = null
            var subtitle: String? = null
            var description: String? = null
            var local: String? = null
            var test_info: String? = null
            var url: String? = null
            /**
             * True only for the first two User entries when parseEntities runs with markTop2; it
             * stays false otherwise.
             */
            var top2 = false
        }

        class Users(ob: JSONObject? = null) : JsonArrayUtil(ob, true), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_users
            val items: MutableList<User>? = null
        }

        /**
         * 视频
         */
        class Video(ob: JSONObject? = null) :
            JsonArrayUtil(ob, true), ItemViewType {
            override val itemViewType: FmHomeFindAdapter.Style = FmHomeFindAdapter.Style.index_video_item
            var avatar: String? = null
            var bbs_id: String? = null
            var collect_id: String? = null
            var collect_number: String? = null
            var cover: String? = null
            var duration: String? = null
            var height: Int? = null
            var id: String? = null
            var is_nice: Int? = null
            var name: String? = null
            var nice_number: String? = null
            var reply_number: String? = null
            var share: VideoShare? = null
            var title: String? = null
            var url: String? = null
            var user_url: String? = null
            var video: String? = null
            var width: Int? = null
            /**
             * Follows the same first-two rule, with a counter kept only for videos.
             */
            var top2 = false

            /**
             * The playback state in the fields below has no JSON source. Nothing in this class
             * changes it after these defaults, and none of it appears in toString.
             */
            var curPosition = 0

            var upPlay = false

            var upShare = false

            var upPlayTime = 0

            var totalDuration = 0

            var hasPlaying = false

            var upPlayComplete = false

            init {
                // duration 格式 "分:秒", 换算为毫秒
                try {
                    // duration is read as "minutes:seconds"; for example, "3:25" gives 3*60000 +
                    // 25*1000 = 205000 ms. Minutes go through toIntOrZero, but seconds use toInt.
                    // So a non-numeric seconds part, or a string with no colon, throws, and the
                    // catch leaves totalDuration at 0. A null duration skips the block.
                    duration?.split(":")?.let { parts ->
                        totalDuration = parts[0].toIntOrZero() * 60 * 1000 + parts[1].toInt() * 1000
                    }
                } catch (e: Exception) {
                }
            }

            override fun toString(): String {
                // Writes the fields as single-quoted key/value pairs. Values are inserted
                // unescaped, a null prints as the text null inside the quotes, and share is
                // embedded without quotes through VideoShare.toString.
                return ("{"
                        + "'id':'" + id
                        + "', 'bbs_id':'" + bbs_id
                        + "', 'title':'" + title
                        + "', 'cover':'" + cover
                        + "', 'video':'" + video
                        + "', 'width':'" + width
                        + "', 'height':'" + height
                        + "', 'duration':'" + duration
                        + "', 'name':'" + name
                        + "', 'avatar':'" + avatar
                        + "', 'nice_number':'" + nice_number
                        + "', 'collect_number':'" + collect_number
                        + "', 'reply_number':'" + reply_number
                        + "', 'url':'" + url
                        + "', 'user_url':'" + user_url
                        + "', 'share': " + share
                        + ", 'is_nice': '" + is_nice
                        + "', 'collect_id':'" + collect_id
                        + "'}")
            }
        }

        /**
         * 分享
         */
        class VideoShare(ob: JSONObject? = null) : JsonArrayUtil(ob, true) {
            var content: String? = null
            var icon: String? = null
            var title: String? = null
            var url: String? = null

            override fun toString(): String {
                // Unlike Video.toString, each value here passes through esc, so quotes and
                // backslashes inside the text are escaped.
                return ("{"
                        + "'title'='" + esc(title)
                        + "', 'content'='" + esc(content)
                        + "', 'url'='" + esc(url)
                        + "', 'icon'='" + esc(icon)
                        + "'}")
            }

            /**
             * Backslashes are doubled before quotes are escaped, so the backslash added for a
             * quote is not doubled again. For example, it's becomes it\'s and a\b becomes a\\b,
             * and a null value prints as null.
             */
            private fun esc(s: String?): String = s?.replace("\\", "\\\\")?.replace("'", "\\'") ?: "null"
        }
    }
}
