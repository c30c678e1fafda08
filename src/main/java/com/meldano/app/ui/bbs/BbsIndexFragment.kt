/*
 * Builds the community screen: a header of banner, hot-topic and topic cards filled from the
 * bbs_index_v5 response, and a tab strip over a ViewPager2 of list fragments, one per user_tags
 * entry. loadIndex drives the flow. Its success callback calls bindIndexData to fill the header.
 * While the pager has no adapter, it also calls setupTabs to build the pages once. Later refreshes
 * made while content is shown skip the network and ask the current child page to reload. The
 * companion keeps a comma-separated list of used page indexes and an expiry time in Hawk storage,
 * which nextPageIndex reads to choose the next page to request.
 */
package com.meldano.app.ui.bbs

import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.hjq.toast.ToastUtils
import com.meldano.app.ui.base.BaseBindingFragment
import com.meldano.app.bean.Image
import com.meldano.app.binding.BbsListHeadBannerBinding
import com.meldano.app.binding.AvatarGroupBinding
import com.meldano.app.binding.FgBbsListBinding
import com.meldano.app.control.HomeAdDialog
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.home.ACHomeSearch
import com.meldano.app.ui.pop.PopPreSendBbs
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.utils.HawkUtils
import com.meldano.app.utils.SpanUtils
import com.meldano.app.utils.UtilsK
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.getLayoutInflater
import com.meldano.widget.evvelio.ItemData
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import com.evvelio.alibx.StateLayout
import com.evvelio.alibx.glide

import java.util.Collections

import org.json.JSONArray
import org.json.JSONObject

/** 社区Fragment **/
class BbsIndexFragment : BaseBindingFragment<FgBbsListBinding>() {

    /**
     * Child list pages built once by setupTabs, in tab order. Null until tabs exist, and loadIndex
     * checks it to choose between a network request and a child reload.
     */
    private var items: MutableList<FmBbsListChild>? = null
    /**
     * Foreground colour for the topic count text in the tvLabel views.
     */
    private val tagColor = -15395563

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): FgBbsListBinding =
        FgBbsListBinding.inflate(inflater, container, attachToRoot)

    /**
     * The first load of the screen goes through the same loadIndex path as refresh and retry.
     */
    override fun onLazyLoad() {
        loadIndex()
    }

    /** 是否可以下拉刷新 **/
    fun setRefreshEnabled(enabled: Boolean) {
        binding?.refreshLayout?.finishRefresh(enabled)
    }

    private fun onViewsReady() {
    }

    // MARK: 首页数据与初始化
    fun bindIndexData(array: JSONArray?, expire: Long, adObject: JSONObject?) {
        // Stops any playing video before the header is rebuilt.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos()
        // A zero expiry is ignored by saveExpireTime, so an earlier stored expiry stays in force.
        saveExpireTime(expire)
        val ad = Image(adObject)
        // The full-screen ad dialog shows only when the ad object yields a non-blank id, and it is
        // shown even when the content array is null.
        if (!ad.id.isNullOrBlank()) {
            activity?.let {
                HomeAdDialog().apply {
                    setAdData(ad)
                }.showNow(it.supportFragmentManager, "ad48")
            }
        }

        // Without content only the video and ad steps run, and the header keeps what it showed
        // before.
        if (array == null) return  //header部分
        var focusData: JSONArray? = null
        var hotTopic1: HotTopic? = null
        var topic1: Topic? = null
        // Groups are picked by style; if a style repeats, the later group overwrites the earlier
        // result.
        for (i in 0 until array.length()) {
            val group = array.optJSONObject(i) ?: continue
            when (group.optString("style")) {
                "bbs_focus" -> {
                    focusData = group.optJSONArray("items")
                }

                "bbs_head_top_tags" -> {

                    // 遍历bbs_head_top_tags下的 bbs_head_hot_tag和bbs_head_normal_tag 1者全没有就不展示bbs_head_top_tags
                    val tags = group.optJSONArray("items") ?: continue
                    // Tags with any other style are ignored. If neither the hot nor the normal tag
                    // appears, both stay null and the topic row is hidden below.
                    for (j in 0 until tags.length()) {
                        val tag = tags.optJSONObject(j) ?: continue
                        when (tag.optString("style")) {

                            "bbs_head_hot_tag" -> {
                                hotTopic1 = HotTopic(
                                    tag.optString("title"),
                                    tag.optString("icon"),
                                    tag.optString("url"),
                                    tag.optString("background"),
                                    ItemData.parseList(tag, "items", FmBbsList.parseHotTopic)
                                )
                            }

                            "bbs_head_normal_tag" -> {
                                topic1 = Topic(
                                    tag.optString("title"),
                                    tag.optString("icon"),
                                    tag.optString("url"),
                                    tag.optString("background"),
                                    ItemData.parseList(tag, "items", FmBbsList.parseTopic)
                                )
                            }
                        }
                    }
                }
            }
        }
        val header = binding
        // The banner card shows only when a bbs_focus group had an items array; its height comes
        // from UtilsK.scaledSize.
        header?.lyHead?.cvBanner?.isVisible = focusData != null
        header?.lyHead?.banner1?.setData(focusData)
        header?.lyHead?.cvBanner?.layoutParams?.height = UtilsK.scaledSize(false)

        // The row is visible if either card has data, and each card then shows or hides on its
        // own.
        header?.lyHead?.lyTopic?.isVisible = hotTopic1 != null || topic1 != null
        header?.lyHead?.cvHotTopic?.isVisible = hotTopic1 != null
        header?.lyHead?.cvTopic?.isVisible = topic1 != null
        // A missing topic falls back to a fixed card colour.
        header?.lyHead?.cvHotTopic?.setCardBackgroundColor(hotTopic1?.bg ?: 0xFFFFF1F2.toInt())
        header?.lyHead?.cvTopic?.setCardBackgroundColor(topic1?.bg ?: 0xFFF1F7FF.toInt())

        header?.lyHead?.lyTag1?.let { view ->
            // 500ms内的重复点击不响应
            var lastClickTime = 0L
            // Each listener keeps its own lastClickTime. For example, taps at 1000 and 1400 ms
            // open once, and a tap at 1600 ms opens again.
            view.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 500L) {
                    lastClickTime = now
                    AnalyticsUtil.onEvent("community_hottopic")
                    ViewOpenerHelper.openView(view.context, hotTopic1?.url, "")
                }
            }
        }
        // Header labels read the nullable topic, so a missing topic sets a null title.
        header?.lyHead?.ivTag1?.glide(hotTopic1?.icon)
        header?.lyHead?.tvTag1?.text = hotTopic1?.title
        header?.lyHead?.lyTag2?.let { view ->
            var lastClickTime = 0L
            view.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 500L) {
                    lastClickTime = now
                    AnalyticsUtil.onEvent("community_othertopic")
                    ViewOpenerHelper.openView(view.context, topic1?.url, "")
                }
            }
        }
        header?.lyHead?.ivTag2?.glide(topic1?.icon)
        header?.lyHead?.tvTag2?.text = topic1?.title

        // The hot-topic carousel gets the hot-topic items list. Each page's holder receives the
        // whole list and its position and picks its own entry.
        header?.lyHead?.banner?.setAdapter(object : BannerAdapter<HotTopicItems, TopicViewHolder>(hotTopic1?.items) {
            override fun onBindView(holder: TopicViewHolder?, data: HotTopicItems?, position: Int, size: Int) {
                // Binding is skipped when there is no hot topic.
                holder?.bind(hotTopic1?.items ?: return, position)
            }

            // Holder pages fill the banner's height.
            override fun onCreateHolder(parent: ViewGroup?, viewType: Int): TopicViewHolder =
                TopicViewHolder(parent!!).also { it.itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT }

        })?.addBannerLifecycleObserver(this)?.setIndicator(CircleIndicator(context))
        // Only the first two normal-topic items are shown. One item shows lyTopic1, and two or
        // more also show lyTopic2. The when below skips indexes from 2 on.
        header?.lyHead?.lyTopic1?.isVisible = (topic1?.items?.size ?: 0) >= 1
        header?.lyHead?.lyTopic2?.isVisible = (topic1?.items?.size ?: 0) >= 2
        topic1?.items?.forEachIndexed { i, t ->
            when (i) {

                0 -> {
                    header?.lyHead?.lyTopic1?.let { view ->
                        var lastClickTime = 0L
                        view.setOnClickListener {
                            val now = System.currentTimeMillis()
                            if (now - lastClickTime > 500L) {
                                lastClickTime = now
                                AnalyticsUtil.onEvent("community_othertopic")
                                ViewOpenerHelper.openView(view.context, t.url, "")
                            }
                        }
                    }
                    header?.lyHead?.tvLabel1?.let {
                        // The label reads "# " followed by the item's subject number, with the
                        // text in tagColor and bold.
                        SpanUtils.with(it).append("# ")
                            .append(t.subjectNumber.toString()).setForegroundColor(tagColor).setBold().create()
                    }
                    // Fills the avatar group with up to three avatars and the item name.
                    header?.lyHead?.lyThree1?.fillTopicCard(t.avatars, t.name)
                }

                1 -> {
                    header?.lyHead?.lyTopic2?.let { view ->
                        var lastClickTime = 0L
                        view.setOnClickListener {
                            val now = System.currentTimeMillis()
                            if (now - lastClickTime > 500L) {
                                lastClickTime = now
                                AnalyticsUtil.onEvent("community_othertopic")
                                ViewOpenerHelper.openView(view.context, t.url, "")
                            }
                        }
                    }
                    header?.lyHead?.tvLabel2?.let {
                        SpanUtils.with(it).append("# ")
                            .append(t.subjectNumber.toString()).setForegroundColor(tagColor).setBold().create()
                    }
                    header?.lyHead?.lyThree2?.fillTopicCard(t.avatars, t.name)
                }
            }
        }
    }

    /**
     * Page-index bookkeeping kept in Hawk storage. It lives in the companion, so every instance
     * reads and writes the same entries.
     */
    companion object {

        private const val KEY_PAGE_INDEX = "page_indexs"
        private const val KEY_PAGE_INDEX_EXPIRE = "page_index_expire_time"

        /**
         * Stores the expiry as given; nextPageIndex compares it with the current time in seconds.
         */
        fun saveExpireTime(expireTime: Long?) {
            if (expireTime == null || expireTime == 0L) return
            HawkUtils.put(KEY_PAGE_INDEX_EXPIRE, expireTime)
        }

        /**
         * Adds ix to the stored comma list unless it is already present, because the return inside
         * the inline forEach leaves the whole function. When top is true the index is prepended,
         * otherwise appended. For example, with "3,4," stored, ix 2 and top true gives "2,3,4,",
         * ix 5 and top false gives "3,4,5,", and ix 4 changes nothing.
         */
        fun recordPageIndex(top: Boolean, ix: Int) {
            val page_indexs = HawkUtils.getString(KEY_PAGE_INDEX)
            if (EmptyUtils.isNotEmpty(page_indexs)) {
                page_indexs!!.split(",").forEach { if (it == "$ix") return }
            }
            HawkUtils.put(KEY_PAGE_INDEX, (if (top) "$ix," else "") + (if (EmptyUtils.isEmpty(page_indexs)) "" else page_indexs) +
                    (if (!top) "$ix," else ""))
        }

        fun nextPageIndex(pull_down: Int): Int {
            // Once the stored expiry has passed, the list is dropped and paging restarts at 1.
            if (System.currentTimeMillis() / 1000 >= HawkUtils.getLong(KEY_PAGE_INDEX_EXPIRE)) {
                HawkUtils.remove(KEY_PAGE_INDEX)
                return 1
            }
            val page_indexs = HawkUtils.getString(KEY_PAGE_INDEX)
            if (EmptyUtils.isEmpty(page_indexs)) return 1

            val list = arrayListOf<Int>()
            // The trailing comma yields an empty last piece, which is skipped here.
            page_indexs!!.split(",").forEach { if (EmptyUtils.isNotEmpty(it)) list.add(it.toInt()) }

            // A pull_down of 1 or less asks for one past the highest recorded index. Larger values
            // take the recorded entry at position pull_down when it exists, and fall back to one
            // past the highest otherwise. For example, with list 2,3,4, pull_down 1 gives 5,
            // pull_down 2 gives 3, and pull_down 5 gives 5.
            return if (pull_down <= 1) Collections.max(list) + 1 else {
                if (list.size >= pull_down) list[pull_down - 1]
                else Collections.max(list) + 1
            }
        }
    }

    // MARK: BaseFragment override func -----------------------
    override fun initView() {
        AnalyticsUtil.onEvent("community")

        // 顶部占位View的高度
        binding?.vDivider?.layoutParams?.height = ScreenUtils2.statusBarHeight()

        // Search opens with type "19" and no transition animation.
        binding?.ivExtra?.let { view ->
            var lastClickTime = 0L
            view.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 500L) {
                    lastClickTime = now
                    startActivity(Intent(context, ACHomeSearch::class.java).apply {
                        putExtra("type", "19")
                    })
                    activity?.overridePendingTransition(0, 0)//关闭(跳转)动画
                }
            }
        }

        binding?.addChannel?.let { view ->
            var lastClickTime = 0L
            view.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 500L) {
                    lastClickTime = now
                    // Opens the pre-send popup for a new post.
                    PopPreSendBbs(context, "", "").show()
                }
            }
        }

        // Switching pages pauses the shared video player, so a video on the previous page stops.
        binding?.viewPager2?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                com.shuyu.gsyvideoplayer.GSYVideoManager.onPause()
            }
        })
        // Pull-to-refresh and the error-state retry both go back through loadIndex.
        binding?.refreshLayout?.setOnRefreshListener { reloadData() }    // 刷新
        binding?.stateLayout?.setRetryAction { loadIndex() }

        onViewsReady()
    }

    private fun reloadData() {
        loadIndex()
    }

    /** 到首页请求标签列表 **/
    private fun loadIndex() {
        // When content is already shown and tabs exist, no request is made. The visible child page
        // is asked to reload instead, so the header is not refreshed on this path.
        if (binding?.stateLayout?.curState == StateLayout.State.CONTENT && items != null) {
            items!![binding?.viewPager2?.currentItem ?: 0].reloadOnEmpty()
            return
        }
        //HeadList
        HttpUtils.requestBaseLists("bbs_index_v5",
            listOf("page_size", "page_index", "pull_down"), listOf(20, 1, 1),
            { bean ->
                bindIndexData(
                    bean?.data?.optJSONArray("content"), bean?.data?.optLong("expire") ?: 0L,
                    bean?.data?.optJSONObject("ad_full_screen")
                )
                // Tabs are built only on the first successful load; later responses never rebuild
                // the pager.
                if (binding?.viewPager2?.adapter == null) {
                    bean?.data?.optJSONArray("content")?.let { content ->
                        for (i in 0 until content.length()) {
                            val group = content.optJSONObject(i)
                            if (group != null && group.optString("style") == "user_tags") {
                                // Each user_tags group is parsed into tabs. setupTabs does nothing
                                // once the adapter is set, so only the first such group counts.
                                setupTabs(ItemData.parseList(group, "items", HotTagParserLambda()))
                            }
                        }
                    }
                }
                // Ends the refresh with no delay and switches the state layout to content. On
                // failure, the refresh ends as unsuccessful and the error view with its retry
                // action is shown.
                binding?.refreshLayout?.finishRefresh(0)
                binding?.stateLayout?.showContent()
            },
            { msg ->
                ToastUtils.show(msg)
                binding?.refreshLayout?.finishRefresh(false)
                binding?.stateLayout?.showError()
            })
    }

    /**
     * Sets the title and loads avatars by index into the three image views, with a default-avatar
     * fallback. Entries past the third are ignored, and a null or empty list leaves the images as
     * they were.
     */
    private fun AvatarGroupBinding.fillTopicCard(list: List<String>?, title: String?) {
        tvTitle.text = title
        list?.forEachIndexed { i, avatar ->
            when (i) {
                0 -> ivAvatar1.glide(avatar) { UtilsK.setDefaultAvatar(this) }
                1 -> ivAvatar2.glide(avatar) { UtilsK.setDefaultAvatar(this) }
                2 -> ivAvatar3.glide(avatar) { UtilsK.setDefaultAvatar(this) }
            }
        }
    }

    // MARK: tab管理 -----------------
    private fun setupTabs(items: List<Tabs>?) {
        // Runs only once per view; later calls, or a null list, do nothing.
        if (binding?.viewPager2?.adapter == null && items != null) {
            this@BbsIndexFragment.items = arrayListOf()
            // Child fragments are created up front, so the adapter hands out these exact instances
            // and loadIndex can reach them by index.
            items.forEach { tab -> this@BbsIndexFragment.items!!.add(FmBbsListChild.newInstance(tab.id)) }
            binding?.viewPager2?.adapter = object : FragmentStateAdapter(this@BbsIndexFragment) {
                override fun createFragment(position: Int): Fragment = this@BbsIndexFragment.items!![position]
                override fun getItemCount() = this@BbsIndexFragment.items?.size ?: 0
            }

            // Keeps every page alive off-screen, with a limit of 1 when there are no pages.
            binding?.viewPager2?.offscreenPageLimit = this@BbsIndexFragment.items?.size ?: 1
            // The mediator ties tab titles to pager positions, naming each tab from the parsed
            // list.
            com.google.android.material.tabs.TabLayoutMediator(binding!!.tabLayout, binding!!.viewPager2, true) { tab, i -> bindTabTitle(items, tab, i) }.attach()

            binding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) = Unit

                // The selected tab's text is replaced with a bold span, and the unselected tab
                // gets a normal-weight span.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val str = SpannableString(tab?.text.toString())
                    str.setSpan(StyleSpan(Typeface.BOLD), 0, tab?.text.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    tab?.text = str
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val str = SpannableString(tab?.text.toString())
                    str.setSpan(StyleSpan(Typeface.NORMAL), 0, tab?.text.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    tab?.text = str
                }
            })
            // The listener is added after attach, so the first tab, already selected by then, is
            // bolded here directly.
            binding?.tabLayout?.getTabAt(0)?.let {
                val str = SpannableString(it.text.toString())
                str.setSpan(StyleSpan(Typeface.BOLD), 0, it.text.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                it.text = str
            }
            // The post button becomes visible only once tabs exist.
            binding?.addChannel?.visibility = View.VISIBLE
        }
    }

    private fun bindTabTitle(items: List<Tabs>, tab: TabLayout.Tab, position: Int) {
        tab.text = items[position].name
    }

    /**
     * Binds one hot-topic carousel page: icon, name, and an avatar group titled with the subject
     * number. A click logs the event and opens the entry's url behind the 500 ms guard. Each bind
     * sets a new listener, so the guard starts fresh.
     */
    private inner class TopicViewHolder(vg: ViewGroup) : BindingViewHolder<HotTopicItems, BbsListHeadBannerBinding>(
        BbsListHeadBannerBinding.inflate(vg.getLayoutInflater(), vg, false), { h, vb, entity ->
        vb.imageView.glide(entity.icon)
        vb.titleText.text = entity.name
        vb.lyThreeBinding.fillTopicCard(entity.avatars, entity.subjectNumber)
        var lastClickTime = 0L
        h.itemView.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > 500L) {
                lastClickTime = now
                AnalyticsUtil.onEvent("community_hottopic")
                ViewOpenerHelper.openView(h.itemView.context, entity.url, "")
            }
        }
    })
}
