/*
 * Loads the interest test's intro page from holland_test and shows it as a styled list, with a
 * start button once questions exist. onDataLoaded maps the three known styles to items, keeps the
 * question array and share object, and labels the button according to whether a result is already
 * cached for the current user. Pressing the button goes through startExam, which stores the
 * questions and opens the exam screen with the share JSON. IntroAdapter picks a holder for each
 * style, and each holder binds one item type.
 */
package com.meldano.app.ui.huodong

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.hjq.toast.ToastUtils
import com.meldano.app.bean.BaseBean2
import com.meldano.app.bean.User
import com.meldano.app.binding.HolderHuolande1Binding
import com.meldano.app.binding.HolderHuolande3Binding
import com.meldano.app.binding.HuolandeBinding
import com.meldano.app.binding.HuolandeResultBinding
import com.meldano.app.binding.ItemHuolande2Binding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.HawkUtils
import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.FactoryAdapter
import com.meldano.widget.ktx.adapter.layoutInflater
import com.evvelio.alibx.display
import org.json.JSONArray
import org.json.JSONObject

/**
 * 霍兰德测试 (meldano://test/holland): the test's intro page. It caches the questions it loads
 * under "huolandeTopic", where AcHuolandeExam reads them, and starts the exam.
 */
class AcHuolande : BaseActivity() {

    private val binding by lazy { HuolandeBinding.inflate(layoutInflater) }
    private val styleAdapter by lazy { IntroAdapter() }

    /**
     * Question array from the last successful load; startExam writes it to local storage.
     */
    private var topic: JSONArray? = null
    /**
     * Share object from the same load, passed to the exam screen as text, or as null when absent.
     */
    private var share: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initImmersionBar().init()
        WidgetHelper.setToolbarTitle(binding.toolbar, "霍兰德专业兴趣测试")
        binding.stateLayout.setRetryAction { loadData() }
        binding.recyclerView.layoutManager = HuolandeLayoutManager(false, false, RecyclerView.VERTICAL, this)
        binding.recyclerView.adapter = styleAdapter
        // The button shows once the questions have arrived.
        binding.bottomLayout.visibility = View.GONE
        // Local to onCreate and captured by the listener, so it lasts as long as the listener
        // does.
        var lastClickTime = 0L
        binding.actionButton.setOnClickListener {
            val now = System.currentTimeMillis()
            //忽略500毫秒内的重复点击
            if (now - lastClickTime > 500L) {
                lastClickTime = now
                startExam()
            }
        }
        loadData()
    }

    private fun loadData() {
        binding.stateLayout.showLoading()
        // queryValues is copied into a new list for each request, and the retry action runs this
        // same load.
        HttpUtils.requestBaseLists("holland_test", queryKeys, ArrayList<Any>(queryValues),
            { onDataLoaded(it) },
            { onLoadError(it) })
    }

    private fun onDataLoaded(bean: BaseBean2?) {
        val data = bean?.data
        val items = mutableListOf<WidgetHelper.StyleItem>()
        // Styles other than these three are dropped.
        ItemData.forEachItem(data, "content") {
            when (it.optString("style")) {
                "holland_head_title" -> items.add(ActivityDetail(it))
                "holland_title" -> items.add(TitleItem(it))
                "holland_special" -> items.add(ItemGroup(it))
            }
        }
        // The list is replaced as a whole on every successful load.
        styleAdapter.setData(items)
        topic = data?.optJSONArray("topic")
        share = data?.optJSONObject("share")
        // A missing button object leaves button null, and the bottom bar then stays hidden.
        val button = data?.optJSONObject("button")?.let {
            Button(it.optString("title"), it.optString("url"), it.optString("reset_title"))
        }
        // The bar appears only when there is both a button object and at least one question;
        // otherwise it stays hidden as onCreate left it.
        if (button != null && (topic?.length() ?: 0) > 0) {
            // A user with a cached result is offered the test again under the reset title.
            val tested = !HawkUtils.getString("huolandeResult${User.getInstance(this).id}").isNullOrEmpty()
            binding.actionButton.text = if (tested) button.resetTitle else button.title
            binding.bottomLayout.visibility = View.VISIBLE
        }
        // Content is shown even when no item matched the known styles.
        binding.stateLayout.showContent()
    }

    private fun onLoadError(msg: String?) {
        ToastUtils.show(msg)
        binding.stateLayout.showError()
    }

    private fun startExam() {
        // The questions are stored before the exam screen is started.
        HawkUtils.put("huolandeTopic", topic.toString())
        AcHuolandeExam.start(this, share?.toString())
    }

    private inner class IntroAdapter : WidgetHelper.StyleAdapter() {
        @Suppress("UNCHECKED_CAST")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<WidgetHelper.StyleItem, ViewBinding> {
            return when (viewType) {
                indexOfStyle("holland_head_title") -> HeadHolder(parent)
                indexOfStyle("holland_special") -> GroupHolder(parent)
                else -> TitleHolder(parent)
            } as BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>
        }
    }

    private inner class HeadHolder(vp: ViewGroup) : BindingViewHolder<ActivityDetail, HolderHuolande1Binding>(
        HolderHuolande1Binding.inflate(vp.layoutInflater, vp, false),
        { _, vb, entity ->
            vb.ivBg.display(entity.image)
            vb.tvContent.text = entity.content
        }
    )

    private inner class TitleHolder(vp: ViewGroup) : BindingViewHolder<TitleItem, HolderHuolande3Binding>(
        HolderHuolande3Binding.inflate(vp.layoutInflater, vp, false),
        { _, vb, entity ->
            vb.title.text = entity.title
            // Title rows always hide the content view.
            vb.content.visibility = View.GONE
        }
    )

    private inner class GroupHolder(vp: ViewGroup) : BindingViewHolder<ItemGroup, HuolandeResultBinding>(
        HuolandeResultBinding.inflate(vp.layoutInflater, vp, false),
        { _, vb, entity ->
            vb.recyclerView.layoutManager = HuolandeLayoutManager(true, false, RecyclerView.VERTICAL, vb.recyclerView.context)
            vb.recyclerView.adapter = FactoryAdapter<Item> { ItemRowHolder(it) }.apply {
                setData(entity.items.toMutableList())
            }
        }
    )

    private inner class ItemRowHolder(vp: ViewGroup) : BindingViewHolder<Item, ItemHuolande2Binding>(
        ItemHuolande2Binding.inflate(vp.layoutInflater, vp, false),
        { _, vb, item ->
            vb.ivCover.display(item.icon)
            vb.tvTitle.text = item.title
            vb.tvDesc.text = item.content
        }
    )
}
