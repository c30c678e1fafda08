/*
 * Shows a course-group detail screen. onCreate sets up the toolbar, a RecyclerView backed by
 * StyleAdapter and a state layout, then calls loadData to request the detail. The response's
 * "content" array is filtered to items whose "style" matches a Style constant, and each item is
 * mapped to the entity class for that constant. The adapter then builds a different row view for
 * each constant. A separate "bottom" object fills a footer with price, chat entry and buy button,
 * or hides the footer when absent, and the state layout shows either the content or an error with
 * retry.
 */
package com.meldano.app.ui.organ

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.toast.ToastUtils
import com.meldano.app.binding.TuangouDescBinding
import com.meldano.app.binding.TuangouDescHelpBinding
import com.meldano.app.binding.TuangouDescHolderBinding
import com.meldano.app.binding.TuangouDescInfoBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.setupCloseToolbar
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.ItemViewType
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.toUrlInfo
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.glide
import com.evvelio.alibx.MultiViewAdapter
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.SpanBuilder
import com.evvelio.alibx.JsonArrayUtil
import org.json.JSONArray
import org.json.JSONObject

class AcTuanGouDesc : BaseActivity() {
    /**
     * Inflated lazily on first access, which happens in onCreate through setContentView, so every
     * later use sees the same views.
     */
    private val binding by lazy { TuangouDescBinding.inflate(layoutInflater) }
    private val styleAdapter by lazy { StyleAdapter() }
    /**
     * Constant names are matched verbatim against the "style" strings from the response, both in
     * the filter and through valueOf, so renaming a constant stops items with that style from
     * appearing.
     */
    enum class Style {
        course_detail_image,
        course_detail_name,
        course_detail_info,
        course_detail_desc,
        course_detail_help,
    }

    /**
     * Success and error callbacks both end by switching the state layout, so the loading state is
     * left on every outcome, and the retry action set in onCreate can call this again.
     */
    private fun loadData() =
        HttpUtils.requestBaseLists("user_course_group_detail",
            ArrayList<String>().apply { addAll(queryKeys) },
            ArrayList<Any>().apply { addAll(queryValues) },
            {
                // Each item of "content" becomes the entity matching its "style" field
                val content = it?.data?.optJSONArray("content")?.let { array ->
                    val known = JSONArray()
                    // Entries that are not JSON objects are skipped too, because optJSONObject
                    // returns null for them, so a mixed array yields only the recognised objects
                    // in their original order.
                    for (i in 0 until array.length()) array.optJSONObject(i)?.takeIf { o -> Style.values().any { s -> s.name == o.optString("style") } }?.let { o -> known.put(o) }
                    // Runs on the filtered copy, not on the original array, so the order of rows
                    // follows the order of the surviving items in the response.
                    JsonArrayUtil.parseList(known) {
                        // Items whose "style" names no constant (optString gives an empty string
                        // when the field is missing) are dropped above, so Style.valueOf only
                        // sees known names.
                        when (Style.valueOf(it.optString("style"))) {
                            Style.course_detail_image -> ImageEntity(it)
                            Style.course_detail_name -> NameEntity(it)
                            Style.course_detail_info -> InfoEntity(it)
                            Style.course_detail_desc -> DescEntity(it)
                            Style.course_detail_help -> HelpEntity(it)
                        }
                    }
                }
                // A response without a "content" array leaves the list empty.
                styleAdapter.setData(content as MutableList<ItemViewType>?)

                // The footer is built only when the response has a "bottom" object; otherwise
                // bottom stays null and the branch below is skipped.
                val bottom = it?.data?.optJSONObject("bottom")?.let { obj -> JsonArrayUtil.parseObject(obj) { Bottom(it) } }
                binding.lyBottom.visibility = if (bottom == null) View.GONE else View.VISIBLE
                bottom?.let {
                    // The currency sign is stripped, so "￥99" shows as "99"; a null price leaves
                    // the text null.
                    binding.tvMoney.text = it.price?.replace("￥", "")
                    // old_price falls back to an empty string, so a missing value still produces
                    // the label without a number.
                    SpanBuilder.with(binding.tvOriginalPrice).append("原价").append(it.old_price.orEmpty()).strikethrough().create()
                    binding.tvChat.text = bottom.message_title

                    binding.ivChat.glide(it.message_icon)
                    // Inside the listener, it is the clicked view, so its context is used to open
                    // message_url.
                    binding.lyChat.setOnClickListener { ViewOpenerHelper.openView(it.context, bottom.message_url) }
                    binding.btnBuy.text = bottom.button
                    // The analytics event fires on every tap, even when the click then does
                    // nothing.
                    binding.btnBuy.setOnClickListener {
                        AnalyticsUtil.onEvent("org_tuan_buy_make")
                        // If button_url is null, or toUrlInfo gives null for it, the listener
                        // returns before opening anything.
                        bottom.button_url?.toUrlInfo() ?: return@setOnClickListener
                        ViewOpenerHelper.openView(it.context, bottom.button_url)
                    }
                }

                binding.stateLayout.showContent()
            }) { binding.stateLayout.showError(); ToastUtils.show(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.toolbar.setupCloseToolbar(this, "课程介绍")
        initImmersionBar().init()

        AnalyticsUtil.onEvent("org_tuan_introduce")

        // Set before the first load, so an error from the initial request can already be retried.
        binding.stateLayout.setRetryAction { loadData() }
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@AcTuanGouDesc)
            adapter = this@AcTuanGouDesc.styleAdapter
        }

        loadData()
    }

    /**
     * Read only in the footer branch of loadData; every field is nullable, and missing values
     * reach the views as null or empty text.
     */
    class Bottom(obj: JSONObject) : JsonArrayUtil(obj, true) {
        var price: String? = null
        var old_price: String? = null
        var message_title: String? = null
        var message_icon: String? = null
        var message_url: String? = null
        var button: String? = null
        var button_url: String? = null
    }

    class ImageEntity(obj: JSONObject) : JsonArrayUtil(obj, true), ItemViewType {
        /**
         * The adapter reads this value to pick the holder, so each entity class must report the
         * constant whose holder casts to that same class.
         */
        override var itemViewType: Enum<*> = Style.course_detail_image
        var url: String? = null
    }

    class NameEntity(obj: JSONObject) : JsonArrayUtil(obj, true), ItemViewType {
        override var itemViewType: Enum<*> = Style.course_detail_name
        var title: String? = null
    }

    class InfoEntity(obj: JSONObject) : JsonArrayUtil(obj, true), ItemViewType {
        override var itemViewType: Enum<*> = Style.course_detail_info
        var icon: String? = null
        var title: String? = null
        var name: String? = null
        var address: String? = null
        var url: String? = null
    }

    class DescEntity(obj: JSONObject) : JsonArrayUtil(obj, true), ItemViewType {
        override var itemViewType: Enum<*> = Style.course_detail_desc
        var chapter_icon: String? = null
        var title: String? = null
        var time_icon: String? = null
        var time_number: String? = null
        var content: String? = null
        var chapter_number: String? = null
    }

    class HelpEntity(obj: JSONObject) : JsonArrayUtil(obj, true), ItemViewType {
        override var itemViewType: Enum<*> = Style.course_detail_help
        var title: String? = null
        /**
         * Each entry becomes one bold heading followed by its contents as bulleted lines in the
         * help holder.
         */
        var items: List<Items>? = null
    }

    class Items(obj: JSONObject) : JsonArrayUtil(obj, true) {
        var title: String? = null
        var contents: List<String>? = null
    }

    /**
     * Built with every Style constant, so each one needs a branch in onCreateHolder; the when is an expression,
     * so a new constant will not compile until it gets one.
     */
    inner class StyleAdapter : MultiViewAdapter<AcTuanGouDesc.Style>(*AcTuanGouDesc.Style.values()) {
        /**
         * Each branch creates the row view and supplies a bind lambda. The lambda casts the entity
         * to the class matching its style, which holds because every entity reports that same
         * style.
         */
        override fun onCreateHolder(parent: ViewGroup, style: AcTuanGouDesc.Style): BaseViewHolder2<ItemViewType, View> = when (style) {
            AcTuanGouDesc.Style.course_detail_image -> {
                val iv = ImageView(parent.context).apply {
                    // Fixed 212dp height with CENTER_CROP below, so images of any aspect ratio
                    // fill the row and are cropped rather than stretched.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(212f))
                }
                BaseViewHolder2<ItemViewType, ImageView>(iv) { view, entity ->
                    view.glide((entity as AcTuanGouDesc.ImageEntity).url) {
                        scaleType(ImageView.ScaleType.CENTER_CROP)
                    }
                }
            }
            AcTuanGouDesc.Style.course_detail_name -> {
                val tv = TextView(parent.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply { val margin = dpToPx(16f); setMargins(margin, margin, margin, margin) }
                    textSize = 18f
                    setTextColor(0xFF222222.toInt())
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                BaseViewHolder2<ItemViewType, TextView>(tv) { view, entity -> view.text = (entity as AcTuanGouDesc.NameEntity).title }
            }
            AcTuanGouDesc.Style.course_detail_info ->
                ViewBindingHolder<ItemViewType, TuangouDescInfoBinding>(
                    TuangouDescInfoBinding.inflate(parent.getLayoutInflater(), parent, false)
                ) { vb, entity ->
                    val e = entity as AcTuanGouDesc.InfoEntity
                    vb.ivLogo.glide(e.icon) { circleShape() }
                    vb.tvTitle.text = e.title
                    vb.tvExtra.text = e.name
                    vb.tvInfo.text = e.address
                    // The listener is reassigned on every bind, so a recycled row opens the url of
                    // the entity it currently shows.
                    vb.lyInfo.setOnClickListener { ViewOpenerHelper.openView(it.context, e.url) }
                }
            AcTuanGouDesc.Style.course_detail_desc ->
                ViewBindingHolder<ItemViewType, TuangouDescHolderBinding>(
                    TuangouDescHolderBinding.inflate(parent.getLayoutInflater(), parent, false)
                ) { vb, entity ->
                    entity as AcTuanGouDesc.DescEntity
                    vb.ivNumIcon.glide(entity.chapter_icon)
                    vb.ivDurationIcon.glide(entity.time_icon)
                    vb.tvTitle.text = entity.title
                    vb.tvNum.text = entity.chapter_number
                    vb.tvDuration.text = entity.time_number
                    vb.tvDesc.text = entity.content
                }
            AcTuanGouDesc.Style.course_detail_help ->
                ViewBindingHolder<ItemViewType, TuangouDescHelpBinding>(
                    TuangouDescHelpBinding.inflate(parent.getLayoutInflater(), parent, false)
                ) { vb, e ->
                    val entity = e as AcTuanGouDesc.HelpEntity
                    vb.title.text = entity.title
                    // Holders are reused, so the container is cleared on each bind; without this,
                    // help lines from earlier entities would accumulate under the new ones.
                    vb.helpContainer.removeAllViews()
                    entity.items?.forEach {
                        vb.helpContainer.addView(TextView(vb.helpContainer.context).apply {
                            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            // The 16dp top padding separates each heading from the group above it,
                            // while lines inside a group get 10dp.
                            setPadding(0, dpToPx(16f), 0, 0)
                            textSize = 16f
                            setTextColor(0xFF999999.toInt())
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            text = it.title
                        })
                        it.contents?.forEach {
                            vb.helpContainer.addView(FrameLayout(vb.helpContainer.context).apply {
                                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                setPadding(0, dpToPx(10f), 0, 0)

                                // Small round bullet in front of each line
                                addView(CardView(context).apply {
                                    // A 5dp square with radius 2.5dp, half its side, so the card
                                    // renders as a circle; the 7.5dp top margin moves it down next
                                    // to the first line of text.
                                    layoutParams = FrameLayout.LayoutParams(dpToPx(5f), dpToPx(5f)).apply { topMargin = dpToPx(7.5f) }
                                    cardElevation = 0f
                                    setCardBackgroundColor(0xFF8CB4EB.toInt())
                                    radius = 2.5f.dpToPx()
                                })

                                addView(TextView(context).apply {
                                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        .apply { leftMargin = dpToPx(10f) }
                                    textSize = 14f
                                    setTextColor(0xFF222222.toInt())
                                    text = it
                                })
                            })
                        }
                    }
                }
        }
    }

}
