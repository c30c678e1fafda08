/*
 * Shows a recommendation screen built from one list request made with this screen's "id" query
 * parameter. Each entry of the JSON "content" array becomes a menu, title or teacher-group row in
 * RecommAdapter, chosen by its "style". Binding a teacher group stores its carousel in the banner
 * field. The two bottom buttons then act on it: one moves forward a page, the other opens the
 * current page's invite link. A bus notification marks the banner item with a matching id as
 * tested and redraws the carousel.
 */
package com.meldano.app.ui.huodong

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.shape.ShapeAppearanceModel
import com.hjq.toast.ToastUtils
import com.meldano.app.bean.BaseBean2
import com.meldano.app.binding.AcHuolandeRecommBinding
import com.meldano.app.binding.BannerHldRecommBinding
import com.meldano.app.binding.HldRecommBannerBinding
import com.meldano.app.binding.HldRecommMenuItemBinding
import com.meldano.app.binding.HoldRecommMenuBinding
import com.meldano.app.binding.RecommTitleBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.BusMng
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.WidgetHelper
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.FactoryAdapter
import com.meldano.widget.ktx.adapter.GridLayoutManager2
import com.meldano.widget.ktx.adapter.LinearLayoutManager2
import com.meldano.widget.ktx.adapter.layoutInflater
import com.meldano.widget.ktx.getDensity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.evvelio.alibx.DrawableFactory
import com.evvelio.alibx.display

class AcHuolandeRecomm : BaseActivity() {

    /**
     * Set only when a TeacherGroupHolder binds, so it is null until then and, with several teacher
     * groups, refers to the last one bound. Both buttons do nothing while it is null.
     */
    private var banner: Banner<BannerItem, TeacherBannerAdapter>? = null

    private val binding by lazy { AcHuolandeRecommBinding.inflate(layoutInflater) }
    private val recommAdapter by lazy { RecommAdapter() }
    /**
     * Ten density-independent pixels converted to pixels, plus 0.5; for example, a density of 2.75
     * gives 28.0.
     */
    private val cornerRadius by lazy { getDensity() * 10.0f + 0.5f }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initImmersionBar().statusBarColor("#f7f8fb").init()
        // Retry from the error state runs the same request again.
        binding.stateLayout.setRetryListener { loadData() }
        WidgetHelper.setTitle(binding.toolbar, "专业推荐")
        AnalyticsUtil.onEvent("Holland_majorrecommend")

        // 初始化列表
        binding.recyclerView.run {
            layoutManager = object : LinearLayoutManager2(context, RecyclerView.VERTICAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return super.canScrollHorizontally()
                }

                override fun canScrollVertically(): Boolean {
                    return super.canScrollVertically()
                }
            }
            adapter = recommAdapter // 设置 adapter
        }
        // The adapter is attached before the request starts, so the success callback fills a list
        // that is already on screen.
        loadData() // 请求数据

        // The timestamp is captured by the listener, so a tap less than 500 ms after the last
        // accepted one is dropped. Taps at 1000 and 1300 ms keep only the first, and a third at
        // 1600 ms is accepted.
        var lastToggleClick = 0L
        binding.btnToggle.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastToggleClick > 500L) {
                lastToggleClick = now
                banner?.run {
                    setCurrentItem(currentItem + 1)
                }
            }
        }

        var lastInviteClick = 0L
        binding.btnInvite.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastInviteClick > 500L) {
                lastInviteClick = now
                // Nothing happens unless a carousel exists, its adapter is a TeacherBannerAdapter
                // and that adapter was given a non-null list.
                val items = (banner?.adapter as? TeacherBannerAdapter)?.items ?: return@setOnClickListener
                // currentItem is treated as one past the index into items, so the first page maps
                // to items[0]. The tap is ignored if no teacher group has been bound yet.
                val item = items[(banner?.currentItem ?: 1) - 1]
                ViewOpenerHelper.openView(binding.btnInvite.context, item.inviteLink, "")
            }
        }
        // Each notification carries an id that is matched against the banner items of the teacher
        // groups.
        BusMng.subscribeTestSucNotify(this) { onMajorSelected(it) }
    }

    /**
     * Shows the message, then switches to the error state, whose retry listener calls loadData
     * again.
     */
    private fun onLoadError(msg: String?) {
        ToastUtils.show(msg)
        binding.stateLayout.showError()
    }

    /**
     * Turns the response into row items and replaces the list. The "baseIcon" URLs are read once
     * and passed to every TeacherGroup. A null bean or missing "content" still shows an empty
     * content state rather than an error.
     */
    private fun onDataLoaded(bean: BaseBean2?) {
        // Button labels change only when a "buttons" object exists; optString yields an empty
        // string for a missing key.
        bean?.data?.optJSONObject("buttons")?.let {
            binding.btnToggle.text = it.optString("button1")
            binding.btnInvite.text = it.optString("button2")
        }
        // The button bar is hidden whenever the response has no "buttons" object, so the carousel
        // buttons can't be reached.
        binding.lyBtn.visibility = if (bean?.data?.optJSONObject("buttons") == null) View.GONE else View.VISIBLE
        val baseIcon = bean?.data?.optJSONObject("baseIcon")
        val verifyIcon = baseIcon?.optString("verify_i")
        val certificateIcon = baseIcon?.optString("certificate_i") // 荣获的icon
        val specialtyIcon = baseIcon?.optString("specialty_i")  // 专业的icon
        val professorIcon = baseIcon?.optString("professor_i") // 教授的icon
        val honorIcon = baseIcon?.optString("honor_i") // 荣誉的icon

        val data = mutableListOf<WidgetHelper.StyleItem>()
        bean?.data?.optJSONArray("content")?.let { content ->
            for (i in 0 until content.length()) {
                // Entries that are not JSON objects are skipped, and entries with any other style
                // are also dropped by the when below.
                val obj = content.optJSONObject(i) ?: continue  // 如果获取失败 跳过当前条数据
                when (obj.optString("style")) {
                    "test_recommend_directions" -> data.add(MenuEntry(obj))
                    "test_recommend_title_v2" -> data.add(TitleItem(obj))
                    "test_recommend_teachers" -> data.add(
                        TeacherGroup(
                            obj,
                            certificateIcon,
                            specialtyIcon,
                            professorIcon,
                            honorIcon,
                            verifyIcon
                        )
                    )
                }
            }
        }
        // Replaces any earlier rows, so a retry after success doesn't duplicate items.
        recommAdapter.setData(data)
        binding.stateLayout.showContent()
    }

    private fun loadData() {
        // Sends one key, "id", with the value from this screen's query parameter; results go to
        // onDataLoaded and failures to onLoadError.
        HttpUtils.requestBaseLists("holland_test_recommend", listOf("id"), listOf(getQueryParam("id")),
                {
                    onDataLoaded(it)
                },
                {
                    onLoadError(it)
                })
    }

    /**
     * Also the fallback holder for every view type RecommAdapter doesn't match.
     */
    inner class TitleHolder(vp: ViewGroup) : BindingViewHolder<TitleItem, RecommTitleBinding>(
        RecommTitleBinding.inflate(vp.layoutInflater, vp, false),
        { _, vb, entity -> vb.title.text = entity.title }
    )

    inner class HolderMenu(vp: ViewGroup) :
        BindingViewHolder<MenuEntry, HoldRecommMenuBinding>(
            HoldRecommMenuBinding.inflate(vp.layoutInflater, vp, false),
            { _, vb, entity ->
                vb.recyclerView.run {
                    // A four-column grid whose vertical scrolling is turned off, so the nested
                    // grid doesn't scroll inside the outer list.
                    layoutManager = object : GridLayoutManager2(context, 4, RecyclerView.VERTICAL, false) {
                        override fun canScrollHorizontally(): Boolean {
                            return super.canScrollHorizontally()
                        }

                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    // A new adapter is made on every bind; the factory builds a holder that shows
                    // each item's icon and title.
                    adapter = MenuAdapter {
                        MenuItemHolder(
                            HldRecommMenuItemBinding.inflate(
                                it.layoutInflater, it, false
                            )
                        ) { vb, entity ->
                            vb.icon.display(entity.icon)
                            vb.titleText.text = entity.title
                        } as BindingViewHolder<MenuItem, ViewBinding>
                    }.apply {
                        // A copy of the items is passed, and a null list passes through as null.
                        setDataOrNull(entity.items?.toMutableList())
                    }
                }
            }
        )

    // menu adapter
    private inner class MenuAdapter(factory: (ViewGroup) -> BindingViewHolder<MenuItem, ViewBinding>) : FactoryAdapter<MenuItem>(factory)

    inner class MenuItemHolder(
        itemBinding: HldRecommMenuItemBinding,
        binder: BindingViewHolder<*, *>.(vb: HldRecommMenuItemBinding, entity: MenuItem) -> Unit
    ) : BindingViewHolder<MenuItem, HldRecommMenuItemBinding>(itemBinding, binder)

    inner class TeacherGroupHolder(vp: ViewGroup) :
        BindingViewHolder<TeacherGroup, HldRecommBannerBinding>(
            HldRecommBannerBinding.inflate(vp.layoutInflater, vp, false),
            { _, vb, entity ->
                vb.tvTitle.text = entity.title
                vb.banner.run {
                    // A fresh adapter is created on each bind with this group's banners.
                    // Auto-looping is off, so pages change only by swiping or through the toggle
                    // button.
                    adapter = TeacherBannerAdapter(entity.banners)
                    isAutoLoop(false)
                }
                // The last bound carousel becomes the one the buttons and onMajorSelected act on.
                @Suppress("UNCHECKED_CAST")
                banner = vb.banner as Banner<BannerItem, TeacherBannerAdapter>
            }
        )

    inner class BannerItemHolder(group: ViewGroup?) :
        BindingViewHolder<BannerItem, BannerHldRecommBinding>(
            BannerHldRecommBinding.inflate(group!!.layoutInflater, group, false),
            { holder, vb, entity ->
                var lastclick = 0L
                holder.itemView.setOnClickListener {
                    val now = System.currentTimeMillis()
                    if ((now - lastclick) > 500) {
                        lastclick = now
                        ViewOpenerHelper.openView(holder.itemView.context, entity.link, "")
                    }
                }
                vb.lyTag.background = DrawableFactory.createGradientDrawable {
                    // In GradientDrawable's order (top-left, top-right, bottom-right,
                    // bottom-left), this rounds only the top-left and bottom-right corners of the
                    // tag.
                    cornerRadii = floatArrayOf(cornerRadius, cornerRadius, 0f, 0f, cornerRadius, cornerRadius, 0f, 0f)
                    setColor(entity.tagColor)
                }
                vb.ivTagIcon.display(entity.tagIcon)
                vb.tvTagTitle.text = entity.tagTitle
                // Only the cover's top corners are rounded, using the same radius as the tag.
                vb.ivCover.shapeAppearanceModel = ShapeAppearanceModel.Builder().setTopLeftCornerSize(cornerRadius).setTopRightCornerSize(cornerRadius).build()
                vb.ivCover.display(entity.cover)
                vb.tvBadge.text = entity.badge
                vb.ivT1.display(entity.icon1)
                vb.tvT1.text = entity.text1
                vb.ivT2.display(entity.icon2)
                vb.tvT2.text = entity.text2
                vb.ivT3.display(entity.icon3)
                vb.tvT3.text = entity.text3
                vb.ivT4.display(entity.icon4)
                vb.tvT4.text = entity.text4
                // The marker shows once onMajorSelected has set testStatus to 1 for this item.
                vb.ivSub.visibility = if (entity.testStatus == 1) View.VISIBLE else View.GONE
            }
        )

    /**
     * The list is public so the invite button can look up the item under the current page.
     */
    inner class TeacherBannerAdapter(val items: List<BannerItem>?) : BannerAdapter<BannerItem, BannerItemHolder>(items) {
        override fun onBindView(holder: BannerItemHolder?, data: BannerItem?, position: Int, size: Int) {
            // The holder gets the whole list plus the position; nothing is bound when the list is
            // null.
            items?.let { holder?.bind(it, position) }
        }

        override fun onCreateHolder(group: ViewGroup?, viewType: Int): BannerItemHolder {
            // A MATCH_PARENT height makes each page fill the banner's height.
            return BannerItemHolder(group).apply { itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
    }

    /**
     * View types are style indices. Directions map to the grid menu and teachers to the carousel,
     * while every other type falls back to a title row.
     */
    private inner class RecommAdapter : WidgetHelper.StyleAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<WidgetHelper.StyleItem, ViewBinding> {
            return when (viewType) {
                indexOfStyle("test_recommend_directions") -> HolderMenu(parent) as BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>
                indexOfStyle("test_recommend_teachers") -> TeacherGroupHolder(parent) as BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>
                else -> TitleHolder(parent) as BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>
            }
        }
    }

    /**
     * Walks the rows in order and sets testStatus to 1 on the first banner item with this id. It
     * then refreshes the stored carousel and stops. With no match, nothing changes.
     */
    private fun onMajorSelected(id: String) {
        for (item in recommAdapter.getData()) {
            if (item !is TeacherGroup) continue
            val banners = item.banners ?: continue
            val match = banners.firstOrNull { it.id == id } ?: continue
            match.testStatus = 1
            this.banner?.adapter?.notifyDataSetChanged()
            break
        }
    }

    companion object

}
