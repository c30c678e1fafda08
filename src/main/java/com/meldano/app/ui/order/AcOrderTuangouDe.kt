/*
 * Shows a course order detail screen built from the "subscribe_detailed" response, which is
 * requested on create, on pull-to-refresh and on retry from the error state. Each load sets up a
 * toolbar "more" menu, an optional bottom button and a list of cards. Each content entry is turned
 * into an entity by its "style" string. The entity's DetailStyle picks the adapter holder and
 * binder. Box and help cards rebuild their child views in code on every bind, while desc cards
 * fill an inflated binding, and a chosen menu action posts its tag on the "FmOrderList_del1" event
 * and closes the screen.
 */
package com.meldano.app.ui.order

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.toast.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.binding.AcOrderTuangouDeBinding
import com.meldano.app.binding.OrderTuangouDescBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.pop.PopBottomItem
import com.meldano.app.utils.UtilsK
import com.meldano.app.utils.setupCloseToolbar
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.lesson.course.PayAction
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.InflaterHelper
import com.evvelio.alibx.ItemViewType
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.MultiTypeAdapter
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.addMenuItem
import com.evvelio.alibx.displayWithoutContext
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.updateList
import org.json.JSONObject

class AcOrderTuangouDe : BaseActivity() {

    // @formatter:off
    private enum class DetailStyle { order_detail_box, order_detail_desc, order_detail_help }

    // @formatter:on
    private class DetailAdapter : MultiTypeAdapter<DetailStyle>(DetailStyle.values()) {
        /**
         * Box and help holders start as empty white CardViews whose contents are created by their
         * binder on each bind, while the desc holder inflates a fixed layout once and only has its
         * fields set.
         */
        override fun onCreateHolder(parent: ViewGroup, style: DetailStyle): BaseViewHolder2<ItemViewType, View> {
            return when (style) {
                DetailStyle.order_detail_box -> {
                    BaseViewHolder2(CardView(parent.context).apply {
                        // Full width minus the 16dp side margins, height from content.
                        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            topMargin = dpToPx(10f)
                            leftMargin = dpToPx(16f)
                            rightMargin = leftMargin
                        }
                        setCardBackgroundColor(Color.WHITE)
                        cardElevation = 0f
                        radius = 12f.dpToPx()
                    }, BoxBinder::bindBox)
                }
                DetailStyle.order_detail_desc -> {
                    ViewBindingHolder(
                        OrderTuangouDescBinding.inflate(InflaterHelper.from(parent), parent, false),
                        DescBinder::bindDesc)
                }
                DetailStyle.order_detail_help -> {
                    BaseViewHolder2(CardView(parent.context).apply {
                        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            // Like the box card, but with an extra 16dp bottom margin under the
                            // help card.
                            setMargins(dpToPx(16f), dpToPx(10f), dpToPx(16f), dpToPx(16f))
                        }
                        setCardBackgroundColor(Color.WHITE)
                        cardElevation = 0f
                        radius = 12f.dpToPx()
                    }, HelpBinder::bindHelp)
                }
            }
        }

        object DescBinder {
            fun bindDesc(
                h: ViewBindingHolder<ItemViewType, OrderTuangouDescBinding>,
                vb: OrderTuangouDescBinding,
                entity: ItemViewType,
            ) {
                // An entity of another type returns early, leaving whatever the recycled views
                // showed before.
                val e = (entity as? DescEntity) ?: return
                vb.tvTitle.text = e.title
                vb.ivNumIcon.displayWithoutContext(e.chapter_icon)
                vb.ivDurationIcon.displayWithoutContext(e.time_icon)
                vb.tvPrice.text = e.chapter_number
                vb.tvDuration.text = e.time_number
                vb.tvDesc.text = e.content
            }
        }

        object HelpBinder {
            fun bindHelp(
                h: BaseViewHolder2<ItemViewType, *>,
                v: CardView,
                entity: ItemViewType,
            ) {
                // Holders are recycled, so the previous card's views are cleared first. This
                // happens before the type check, so a mismatched entity leaves an empty card
                // rather than stale content.
                v.removeAllViews()
                val e = (entity as? HelpEntity) ?: return

                v.addView(LinearLayout(v.context).apply {
                    orientation = LinearLayout.VERTICAL
                    val p = dpToPx(16f)
                    setPadding(p, p, p, p)
                    addView(TextView(context).apply {
                        textSize = 16f
                        setTextColor(0xFF222222.toInt())
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        text = e.title
                    })

                    // Each help item adds a bold grey heading followed by one bulleted row per
                    // content string. A null items or contents list adds nothing, leaving just the
                    // title.
                    e.items?.forEach {
                        addView(TextView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            setPadding(0, dpToPx(16f), 0, 0)
                            textSize = 16f
                            setTextColor(0xFF999999.toInt())
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            text = it.title
                        })

                        it.contents?.forEach {
                            addView(FrameLayout(context).apply {
                                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                setPadding(0, dpToPx(10f), 0, 0)

                                // A 5dp square with a 2.5dp corner radius draws as a round dot,
                                // and the text beside it is shifted 10dp right so it starts past
                                // the dot.
                                addView(CardView(context).apply {
                                    layoutParams =
                                        FrameLayout.LayoutParams(dpToPx(5f), dpToPx(5f))
                                            .apply { topMargin = dpToPx(7.5f) }
                                    cardElevation = 0f
                                    setCardBackgroundColor(0xFF8CB4EB.toInt())
                                    radius = 2.5f.dpToPx()
                                })
                                addView(TextView(context).apply {
                                    layoutParams =
                                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                            leftMargin = dpToPx(10f)
                                        }
                                    textSize = 14f
                                    setTextColor(0xFF222222.toInt())
                                    text = it
                                })
                            })
                        }
                    }
                })
            }
        }

        object BoxBinder {
            fun bindBox(
                h: BaseViewHolder2<ItemViewType, *>,
                v: CardView,
                entity: ItemViewType,
            ) {
                // Clears the recycled card before the type check, as in the help binder.
                v.removeAllViews()
                val e = (entity as? BoxEntity) ?: return

                v.addView(LinearLayout(v.context).apply {
                    orientation = LinearLayout.VERTICAL
                    val p = dpToPx(16f)
                    // No top padding here because every row adds its own 16dp top padding. The
                    // 16dp bottom padding closes the card below the last row.
                    setPadding(p, 0, p, p)
                    e.items?.forEach {
                        addView(LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            setPadding(0, dpToPx(16f), 0, 0)
                            addView(TextView(context).apply {
                                textSize = 16f
                                setTextColor(0xFF222222.toInt())
                                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                text = it.title
                            })
                            addView(TextView(context).apply {
                                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                    leftMargin = dpToPx(22f)
                                }

                                textSize = 16f
                                // colorInt falls back to grey when the server color is missing or
                                // unparsable.
                                setTextColor(it.colorInt)
                                text = it.value
                                // only values that carry a link are clickable
                                if (!it.url.isNullOrBlank()) {
                                    setOnClickListener { v -> onItemClick(this, it, v) }
                                }
                            })
                        })
                    }
                })
            }

            /**
             * Opens the item's url with the text view's context.
             */
            private fun onItemClick(tv: TextView, item: Items, v: View) {
                ViewOpenerHelper.openView(tv.context, item.url)
            }
        }
    }

    /**
     * Inflated lazily, on first use in onCreate, so the binding exists before setContentView.
     */
    private val binding: AcOrderTuangouDeBinding by lazy {
        AcOrderTuangouDeBinding.inflate(
            layoutInflater)
    }
    /**
     * A single adapter instance is reused across reloads; each load replaces its list through
     * updateList.
     */
    private val adapter: DetailAdapter by lazy { DetailAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Status and navigation bars get the same light grey, 0xFFF7F8F9.
        initImmersionBar().statusBarColorInt(0xFFF7F8F9.toInt()).navigationBarColorInt(0xFFF7F8F9.toInt()).init()

        binding.toolbar.setupCloseToolbar(this, "课程订单")
        binding.toolbar.setBackgroundColor(Color.TRANSPARENT)

        // Retry from the error state runs the same request as the first load.
        binding.stateLayout.setRetryAction { loadData() }
        binding.smartRefreshLayout.apply {
            setOnRefreshListener { onRefresh(this@AcOrderTuangouDe, it) }
            // Only pull-to-refresh is enabled; the whole detail arrives in one response, so there
            // is nothing to page.
            setEnableLoadMore(false)

            UtilsK.bindRefreshLayout(this, adapter)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        loadData()
    }

    /**
     * Pull-to-refresh simply repeats the request; the parameters are not used.
     */
    private fun onRefresh(ac: AcOrderTuangouDe, refreshLayout: RefreshLayout) {
        loadData()
    }

    private fun loadData() {
        // New lists are built from queryKeys and queryValues, so the request holds its own lists rather
        // than those fields.
        HttpUtils.requestBaseLists("subscribe_detailed",
            mutableListOf<String>().apply { addAll(queryKeys) },
            mutableListOf<Any>().apply { addAll(queryValues) },
            { onLoadResult(this, it) },
            { showError(this, it) })
    }

    /**
     * Marks the adapter's load as failed, shows the retryable error state and toasts the message,
     * which may be null.
     */
    private fun showError(ac: AcOrderTuangouDe, msg: String?) {
        adapter.loadFailed(true)
        binding.stateLayout.showError()
        ToastUtils.show(msg)
    }

    private fun onLoadResult(ac: AcOrderTuangouDe, bean: BaseBean2?) {
        // "right_buttons" becomes a list of PayAction. The menu item with id 1 is added only if
        // absent, so repeated refreshes don't stack items. The click handler keeps the list from
        // the load that first added the item.
        bean?.data?.optJSONArray("right_buttons")?.let { array ->
            JsonArrayUtil.parseList(array) { PayAction(it) }
        }?.let { pas ->
            if (binding.toolbar.menu.findItem(1) == null) {
                // Picking an action posts its tag so the order list can react, then closes this
                // screen.
                binding.toolbar.addMenuItem(1, R.drawable.icon_more3, "更多") {
                    PopBottomItem(this@AcOrderTuangouDe, pas) { tag ->
                        LiveEventBus.get<String>("FmOrderList_del1").post(tag)
                        finish()
                    }.showPopupWindow()
                }
            }
        }
        // Hidden first so that a refresh whose response has no "button" hides a button that an
        // earlier load showed.
        binding.button.visibility = View.GONE
        // The button is shown only when a "button" object parses. Its click opens button_url.
        bean?.data?.let { data ->
            JsonArrayUtil.parseObject(data, "button") { ButtonEntity(it) }
        }?.let { btn ->
            binding.button.visibility = View.VISIBLE
            binding.button.text = btn.title
            binding.button.setOnClickListener { v -> openButtonUrl(btn, v) }
        }
        // Each "content" entry is mapped by its style. For example, "order_detail_desc" gives a
        // DescEntity, while an unknown style makes valueOf throw, runCatching yield null and
        // filterNotNull drop it. A null bean or missing "content" passes null to updateList.
        adapter.updateList(bean?.data?.optJSONArray("content")?.let { array ->
            JsonArrayUtil.parseList(array) {
                // The server's "style" string must equal an enum constant name exactly; an entry
                // with a missing or unknown style is skipped.
                when (runCatching { DetailStyle.valueOf(it.optString("style")) }.getOrNull()) {
                    DetailStyle.order_detail_box -> BoxEntity(it)
                    DetailStyle.order_detail_desc -> DescEntity(it)
                    DetailStyle.order_detail_help -> HelpEntity(it)
                    null -> null
                }
            }.filterNotNull()
        } as MutableList<ItemViewType>?)

        // Content is shown even when the list came back empty.
        binding.stateLayout.showContent()
    }

    private fun openButtonUrl(button: ButtonEntity, v: View) {
        ViewOpenerHelper.openView(v.context, button.button_url)
    }

    /**
     * The itemViewType fixed here is what routes this entity to the box holder and BoxBinder.
     */
    private class BoxEntity(json: JSONObject) : JsonArrayUtil(json, true), ItemViewType {
        override var itemViewType: Enum<*> = DetailStyle.order_detail_box
        var items: MutableList<Items>? = null
    }

    /**
     * Fields shown by DescBinder. chapter_number goes into tvPrice and time_number into
     * tvDuration.
     */
    private class DescEntity(json: JSONObject) : JsonArrayUtil(json, true), ItemViewType {
        override var itemViewType: Enum<*> = DetailStyle.order_detail_desc
        var title: String? = null
        var chapter_icon: String? = null
        var chapter_number: String? = null
        var time_icon: String? = null
        var time_number: String? = null
        var content: String? = null
    }

    /**
     * Routes to the help card. items holds the headed groups of bullet text.
     */
    private class HelpEntity(json: JSONObject) : JsonArrayUtil(json, true), ItemViewType {
        override var itemViewType: Enum<*> = DetailStyle.order_detail_help
        var title: String? = null
        var items: MutableList<HelpItems>? = null
    }

    /**
     * One row of a box card: bold title, then value in its own color, clickable only when url is
     * non-blank.
     */
    private class Items(json: JSONObject) : JsonArrayUtil(json, true) {
        var color: String? = null
        var title: String? = null
        var value: String? = null
        var url: String? = null
        /**
         * Recomputed on each read. "#FF0000" parses to red. A null or malformed string makes
         * parseColor throw, which is caught, and the fallback "#666666" is returned instead.
         */
        val colorInt: Int
            get() = try {
                Color.parseColor(color)
            } catch (e: Exception) {
                Color.parseColor("#666666")
            }
    }

    /**
     * One group in a help card: a heading plus the strings drawn as dotted lines beneath it.
     */
    private class HelpItems(json: JSONObject) : JsonArrayUtil(json, true) {
        var title: String? = null
        var contents: MutableList<String>? = null
    }

    /**
     * Bottom button data: title is the button text and button_url is opened on click.
     */
    private class ButtonEntity(json: JSONObject) : JsonArrayUtil(json, true) {
        var title: String? = null
        var button_url: String? = null
    }
}
