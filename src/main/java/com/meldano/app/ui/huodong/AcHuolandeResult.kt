/*
 * Shows the interest test result that is saved in local storage for the current user as a styled
 * list, with buttons to open recommendations and to retake the test. onCreate reads and parses the
 * stored JSON, shows a toast and closes if it is missing or unreadable, maps the four known styles
 * to items and sets up both buttons. ResultAdapter picks a holder for each style, and the nested
 * holders bind the direction tags, the radar chart and the type list through their own inner
 * adapters.
 */
package com.meldano.app.ui.huodong

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.hjq.toast.ToastUtils
import com.meldano.app.bean.User
import com.meldano.app.binding.AcHuolandeResultBinding
import com.meldano.app.binding.HolderHuolandeResult1Binding
import com.meldano.app.binding.HolderHuolandeResult2Binding
import com.meldano.app.binding.Huolande3Binding
import com.meldano.app.binding.Huolande4Binding
import com.meldano.app.binding.HuolandeResultBinding
import com.meldano.app.binding.ItemHuolande2Binding
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.HawkUtils
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.FactoryAdapter
import com.meldano.widget.ktx.adapter.layoutInflater
import com.evvelio.alibx.display
import org.json.JSONObject

/**
 * 霍兰德测试结果: shows the result AcHuolandeExam cached under "huolandeResult<user id>". The
 * recommend button opens the result's "url"; the retest button starts the exam again.
 */
class AcHuolandeResult : BaseActivity() {

    private val binding by lazy { AcHuolandeResultBinding.inflate(layoutInflater) }
    private val styleAdapter by lazy { ResultAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initImmersionBar().init()
        WidgetHelper.setToolbarTitle(binding.toolbar, "测试结果")
        binding.recyclerView.layoutManager = HuolandeLayoutManager(false, false, RecyclerView.VERTICAL, this)
        binding.recyclerView.adapter = styleAdapter

        // Any exception while reading or parsing the stored text, including a missing value, gives
        // null here.
        val result = try {
            JSONObject(HawkUtils.getString("huolandeResult${User.getInstance(this).id}"))
        } catch (e: Exception) {
            null
        }
        if (result == null) {
            ToastUtils.show("数据异常!")
            // Without a result there is nothing to show, so the screen closes before any list data
            // or button is set up.
            finish()
            return
        }
        val items = mutableListOf<WidgetHelper.StyleItem>()
        // Styles other than these four are dropped.
        ItemData.forEachItem(result, "content") {
            when (it.optString("style")) {
                "holland_result_head" -> items.add(HollandResultItem(it))
                "holland_result_desc" -> items.add(DescriptionItem(it))
                "holland_result_radar" -> items.add(RadarChartItem(it))
                "holland_result_item_desc" -> items.add(TypeListItem(it))
            }
        }
        styleAdapter.setData(items)

        // optString gives an empty string when url is absent, and that hides the recommend button.
        val url = result.optString("url")
        binding.btnRecomm.visibility = if (url.isEmpty()) View.GONE else View.VISIBLE
        // The link is opened with an empty title.
        binding.btnRecomm.setOnClickListener { ViewOpenerHelper.openView(it.context, url, "") }
        binding.btnRetest.setOnClickListener {
            // The exam starts with no share data, and this screen closes so the old result is not
            // left underneath.
            AcHuolandeExam.start(this, null)
            finish()
        }
    }

    private inner class ResultAdapter : WidgetHelper.StyleAdapter() {
        @Suppress("UNCHECKED_CAST")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<WidgetHelper.StyleItem, ViewBinding> {
            // holland_result_desc, and any type not matched above, falls through to DescHolder.
            return when (viewType) {
                indexOfStyle("holland_result_head") -> HeadHolder(parent)
                indexOfStyle("holland_result_radar") -> RadarHolder(parent)
                indexOfStyle("holland_result_item_desc") -> TypeListHolder(parent)
                else -> DescHolder(parent)
            } as BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>
        }
    }

    /**
     * The code and its description, then one tag per direction card.
     */
    private inner class HeadHolder(vp: ViewGroup) : BindingViewHolder<HollandResultItem, HolderHuolandeResult2Binding>(
        HolderHuolandeResult2Binding.inflate(vp.layoutInflater, vp, false),
        { _, vb, entity ->
            vb.tvType.text = entity.headTitle
            vb.tvDesc.text = entity.headDesc
            /**
             * The tags are laid out in a horizontal row inside the head item.
             */
            vb.recyclerView.layoutManager = HuolandeLayoutManager(false, true, RecyclerView.HORIZONTAL, vb.recyclerView.context)
            vb.recyclerView.adapter = FactoryAdapter<CardItems> { TagHolder(it) }.apply {
                // setDataOrNull is used because headMaster may be null.
                setDataOrNull(entity.headMaster?.toMutableList())
            }
        }
    )

    private inner class TagHolder(vp: ViewGroup) : BindingViewHolder<CardItems, HolderHuolandeResult1Binding>(
        HolderHuolandeResult1Binding.inflate(vp.layoutInflater, vp, false),
        { _, vb, card -> vb.tvTitle.text = card.title }
    )

    private inner class DescHolder(vp: ViewGroup) : BindingViewHolder<DescriptionItem, Huolande3Binding>(
        Huolande3Binding.inflate(vp.layoutInflater, vp, false),
        { _, vb, entity -> vb.text.text = entity.title }
    )

    private inner class RadarHolder(vp: ViewGroup) : BindingViewHolder<RadarChartItem, Huolande4Binding>(
        Huolande4Binding.inflate(vp.layoutInflater, vp, false),
        { _, vb, entity ->
            val radarItems = entity.radarItems ?: emptyList()
            // Titles and scores are passed as two parallel lists in the same order; a null title
            // becomes an empty label, and a missing list passes two empty lists.
            vb.radarView.setData(radarItems.map { it.title ?: "" }, radarItems.map { it.score })
        }
    )

    private inner class TypeListHolder(vp: ViewGroup) : BindingViewHolder<TypeListItem, HuolandeResultBinding>(
        HuolandeResultBinding.inflate(vp.layoutInflater, vp, false),
        { _, vb, entity ->
            vb.recyclerView.layoutManager = HuolandeLayoutManager(true, false, RecyclerView.VERTICAL, vb.recyclerView.context)
            vb.recyclerView.adapter = FactoryAdapter<TypeItems> { TypeHolder(it) }.apply {
                // typeItems may be null, and setDataOrNull takes that case.
                setDataOrNull(entity.typeItems?.toMutableList())
            }
        }
    )

    /**
     * icon_bg tints the icon's background; an unreadable colour leaves it as it is.
     */
    private inner class TypeHolder(vp: ViewGroup) : BindingViewHolder<TypeItems, ItemHuolande2Binding>(
        ItemHuolande2Binding.inflate(vp.layoutInflater, vp, false),
        { _, vb, item ->
            vb.ivCover.display(item.icon)
            try {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; a null or malformed
                // value throws, and the exception is ignored.
                vb.ivCover.setBackgroundColor(Color.parseColor(item.iconBg))
            } catch (e: Exception) {
            }
            // Title and description are set whether or not the colour could be read.
            vb.tvTitle.text = item.title
            vb.tvDesc.text = item.content
        }
    )
}
