/*
 * Shows a scrolling teacher list that is loaded with HttpUtils.requestBaseLists("quality_teacher",
 * …). Each entry of the response's "content" array is mapped by its "style" string to an item
 * type, and the whole list replaces the adapter data. The adapter picks a holder by comparing
 * viewType with indexOfStyle results. A BusMng subscription marks matching TeacherItem rows as
 * subscribed and rebinds them. The state layout's retry action runs loadData again.
 */
package com.meldano.app.ui.organ

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.hjq.toast.ToastUtils
import com.meldano.app.R
import com.meldano.app.binding.HolderTeacherTop1Binding
import com.meldano.app.binding.HolderTeacherTop2Binding
import com.meldano.app.binding.TeacherTop3HolderBinding
import com.meldano.app.binding.TeacherTopBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.BusMng
import com.meldano.widget.WidgetHelper
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.LinearLayoutManager2
import com.meldano.widget.ktx.adapter.layoutInflater
import com.meldano.widget.ktx.adapter.setNewData

class AcTeacherTop : BaseActivity() {
    private val binding by lazy { TeacherTopBinding.inflate(layoutInflater) }

    private val teacherAdapter by lazy {
        object : WidgetHelper.StyleAdapter() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BindingViewHolder<WidgetHelper.StyleItem, ViewBinding> {
                // viewType is matched against the indexes of two style names. Any other value
                // falls through to TeacherItemHolder, and the result is cast to the adapter's
                // generic holder type.
                return when (viewType) {
                    indexOfStyle("teacher_head_banner") -> BannerHolder(parent)
                    indexOfStyle("quality_teacher_item") -> QualityTeacherHolder(parent)
                    else -> TeacherItemHolder(parent)
                } as BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        //状态布局
        binding.stateLayout.setRetryAction { loadData() }

        //沉浸式状态栏
        initImmersionBar().statusBarColorInt(Color.parseColor("#0a84ff")).statusBarDarkFont(false).init()

        //标题
        WidgetHelper.createToolbarTitle(binding.toolbar, "")
        binding.toolbar.setNavigationIcon(R.drawable.title_bar_img_pre_back)

        binding.recyclerView.let {
            // Both flags are false, so each canScroll call defers to LinearLayoutManager2. Setting
            // either flag to true blocks scrolling on that axis.
            val disableVerticalScroll = false
            val disableHorizontalScroll = false
            it.layoutManager = object : LinearLayoutManager2(it.context, RecyclerView.VERTICAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return if (disableHorizontalScroll) false else super.canScrollHorizontally()
                }

                override fun canScrollVertically(): Boolean {
                    return if (disableVerticalScroll) false else super.canScrollVertically()
                }
            }
        }
        // The adapter is attached before loadData runs, so setNewData in the success callback
        // fills the list that is already on screen.
        binding.recyclerView.adapter = teacherAdapter


        //订阅测试成功通知
        BusMng.subscribeTestSucNotify(this) { id ->
            //收到测试成功通知
            teacherAdapter.getData().forEachIndexed { index, styleItem ->
                if (styleItem is TeacherItem) {
                    // Only rows with a matching id change. Setting "1" makes vSub visible on
                    // the next bind, and notifyItemChanged rebinds just that row.
                    if (styleItem.id == id) {
                        styleItem.isSubscribe = "1"
                        teacherAdapter.notifyItemChanged(index)
                    }
                }
            }
        }

        // The subscription is registered before this first load, so only rows already in the
        // adapter when a notification arrives can be marked.
        loadData()

        AnalyticsUtil.onEvent("newonline_teacher")
    }

    private fun loadData() {
        //获取拆分内容列表
        HttpUtils.requestBaseLists("quality_teacher", ArrayList(), ArrayList<Any>(), {
            // A fresh list is built on every load. A null response or a missing "content" array
            // yields an empty list, which still replaces the old data and shows the content state.
            val list = ArrayList<WidgetHelper.StyleItem>()
            it?.data?.optJSONArray("content")?.run {
                for (index in 0 until length()) {
                    // Null entries are skipped. For example, content
                    // [{style:"teacher_head_banner"}, null, {style:"x"}] gives two rows:
                    // TitleSubtitleItem, then NameItem.
                    val item = optJSONObject(index) ?: continue
                    list.add(
                        when (item.optString("style")) {
                            "teacher_head_banner" -> TitleSubtitleItem(item)
                            "quality_teacher_item" -> TeacherItem(item)
                            else -> NameItem(item)
                        }
                    )
                }
            }
            teacherAdapter.setNewData(list)
            binding?.stateLayout?.showContent()
        }, { msg ->
            ToastUtils.show(msg)
            // On failure the message is toasted and the error state is shown, but the adapter's
            // previous data is left as it was.
            binding?.stateLayout?.showError()

        })
    }

    /**
     * Title and subtitle share one TextView and are split by a newline.
     */
    private inner class BannerHolder(vp: ViewGroup) :
        BindingViewHolder<TitleSubtitleItem, HolderTeacherTop1Binding>(
            HolderTeacherTop1Binding.inflate(vp.layoutInflater, vp, false),
            { _, vb, item ->
                vb.textView.text = "${item.title}\n${item.subtitle}"
            })

    private inner class TeacherItemHolder(vp: ViewGroup) :
        BindingViewHolder<NameItem, HolderTeacherTop2Binding>(
            HolderTeacherTop2Binding.inflate(vp.layoutInflater, vp, false),
            { _, vb, item ->
                vb.textView.text = item.name
            })

    private inner class QualityTeacherHolder(vp: ViewGroup) :
        BindingViewHolder<TeacherItem, TeacherTop3HolderBinding>(
            TeacherTop3HolderBinding.inflate(vp.layoutInflater, vp, false),
            { holder, vb, item ->
                GlideImageLoader.loadUserIcon(vb.image.context, item.avatar, vb.image)
                vb.tvLabel.text = item.name
                vb.tvDesc.text = "${item.school} | ${item.specialty}"
                vb.btn.text = item.button
                val button = vb.btn
                // lastClickTime is captured per bind, and each bind installs a new listener
                // starting at 0. The first click after a rebind therefore always passes.
                var lastClickTime = 0L
                button.setOnClickListener {
                    val now = System.currentTimeMillis()
                    // ignore repeated clicks within 500 ms
                    if (now - lastClickTime > 500L || button is Checkable) {
                        lastClickTime = now
                        AnalyticsUtil.onEvent("newonline_teacher_test")
                        DeepLinkRouter.openWebViewWithUrl(button.context, item.testUrl, "")
                    }
                }
                //是否订阅
                vb.vSub.visibility = if (item.isSubscribe == "1") View.VISIBLE else View.GONE
                // The divider is hidden when holder.isLastItem() is true.
                vb.vLine.visibility = if (!holder.isLastItem()) View.VISIBLE else View.GONE
            })

    companion object
}
