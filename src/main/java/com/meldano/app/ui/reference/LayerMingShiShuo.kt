/*
 * Shows a paged list of items from the "reference_teacher_said" endpoint inside a StateLayout,
 * with pull-to-refresh, load-more, thumb-up toggling and sharing. Refresh and load-more both go
 * through loadPage, whose results come back to onPageLoaded or onPageError; a refresh result may
 * also open a full-screen ad dialog. contentId and contentType are shared state that every page
 * request reads, so reloadWithParams sets them before starting a refresh. Thumb-up state changes
 * either through this view's own request or through RxBus messages, and both paths patch the
 * matching list item and redraw only that row.
 */
package com.meldano.app.ui.reference

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.meldano.app.R
import com.meldano.app.bean.BaseBean
import com.meldano.app.bean.Image
import com.meldano.app.bean.mingshishuo.LayerMingShiShuoBean
import com.meldano.app.bean.mingshishuo.MingShiShuoThumbBean
import com.meldano.app.control.HomeAdDialog
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.cus.EmptyView
import com.meldano.app.ui.cus.StateLayout
import com.meldano.app.ui.cus.sur.SuperLayout
import com.meldano.app.ui.cus.sur.SuperLayoutBean
import com.meldano.app.ui.cus.sur.SurLyBeanUtil
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.AppActions
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.utils.MainTabRegistry
import com.meldano.app.utils.RxBusUtils

/**
 * 明师说
 */
class LayerMingShiShuo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractFrameView(context, attrs, defStyleAttr) {

    /**
     * Wraps the inflated layout so the view can switch between content and error states; it is
     * first used by addView in init, so the list and refresh views exist before any findViewById
     * call below.
     */
    private val stateLayout by lazy {
        StateLayout.wrap(
            LayoutInflater.from(context).inflate(R.layout.beikao_mingshishuo, null)
        )
    }

    /**
     * Sent as "id" with every page request; stays empty until reloadWithParams sets it, and a null
     * argument is stored as an empty string.
     */
    private var contentId: String = ""
    private var contentType: String = ""

    init {
        addView(stateLayout)
        // Retrying from the error state reloads the first page.
        stateLayout.setRetryListener { loadPage(true) }
        initListeners()
        registerThumbUpListener()
        AnalyticsUtil.onEvent("mingshishuo_list")
    }

    private fun initListeners() {
        findViewById<SuperLayout>(R.id.super_layout)?.adapter?.setEmptyView(EmptyView(context))

        findViewById<SuperLayout>(R.id.super_layout)?.setOnItemClickListener { _, _, bean, _ ->
            DeepLinkRouter.openUrl(context, bean.url, "", false, false)
        }

        // Child clicks are routed by view id, and the bean is cast to SuperLayoutBean before
        // handling.
        findViewById<SuperLayout>(R.id.super_layout)?.setOnItemChildClickListener { _, view, bean, position ->
            when (view.id) {
                R.id.thumb_up_ly -> thumbUpBean(view, bean as SuperLayoutBean, position)
                R.id.share_iv -> shareBean(bean as SuperLayoutBean)
            }
        }

        // A refresh restarts from the first page, while load-more continues with the next one.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { loadPage(true) }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener { loadPage(false) }
    }

    private fun loadPage(isRefresh: Boolean) {
        // Falls back to page 1 when the list or its recycler view cannot be found; each request
        // asks for 20 items.
        val page = findViewById<SuperLayout>(R.id.super_layout)?.recyclerView?.getCurPage(isRefresh) ?: 1
        HttpUtils.requestBean("reference_teacher_said",
            arrayOf("page_index", "page_size", "type", "id"),
            arrayOf(page, 20, contentType, contentId),
            LayerMingShiShuoBean(),
            { onPageLoaded(isRefresh, it) },
            { onPageError(isRefresh, it) })
    }

    private fun onPageLoaded(isRefresh: Boolean, bean: LayerMingShiShuoBean?) {
        findViewById<SuperLayout>(R.id.super_layout)?.recyclerView?.setSucDataSmartFill(isRefresh, SurLyBeanUtil.getInstant().synData(bean?.data?.content), findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        // The full-screen ad is only checked on a refresh, so loading later pages never reopens
        // it, and it shows only when both the ad and its id are non-empty.
        if (bean?.data?.ad_full_screen != null && isRefresh) {
            bean.data!!.ad_full_screen?.let { adFullScreen ->
                if (EmptyUtils.isAllNotEmpty(adFullScreen, adFullScreen.id)) {
                    HomeAdDialog().apply {
                        setAdData(Image().apply(adFullScreen))
                    }.showNow((context as FragmentActivity).supportFragmentManager, "ad48")
                    MainTabRegistry.removeListener(MainTabRegistry.practiceTag)
                }
            }
        }
        // Content is shown even when the list is empty, because the adapter's empty view covers
        // that case.
        stateLayout.showContent()
    }

    private fun onPageError(isRefresh: Boolean, errorInfo: String) {
        ToastUtils.show(errorInfo)
        findViewById<SuperLayout>(R.id.super_layout)?.recyclerView?.setSmartError(isRefresh, findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        // Only a failed refresh replaces the screen with the error state; a failed load-more keeps
        // the items that are already loaded.
        if (isRefresh) stateLayout.showError()
    }

    private fun registerThumbUpListener() {
        // Messages have the form id-flag-count: for "42-1-17", the item whose id is "42" gets
        // isIs_goods true and goods "17".
        RxBusUtils.subscribeString(this, "mingshishuothumbup") { thumb ->
            // 消息格式：id-是否点赞-点赞数
            if (!thumb!!.contains("-")) return@subscribeString
            val item = thumb.split("-").toTypedArray()
            val superAdapterData = findViewById<SuperLayout>(R.id.super_layout)?.adapter?.data
            if (superAdapterData == null || superAdapterData.isEmpty()) return@subscribeString
            for (i in superAdapterData.indices) {
                // Only items of type 10006 are compared, and the loop stops after the first id
                // match.
                if (superAdapterData[i].itemType == 10006) {
                    val itemBean = superAdapterData[i] as SuperLayoutBean
                    if (itemBean.id == item[0]) {
                        itemBean.isIs_goods = item[1] == "1"
                        itemBean.goods = item[2]
                        findViewById<SuperLayout>(R.id.super_layout)?.adapter?.notifyItemChanged(i)
                        return@subscribeString
                    }
                }
            }
        }
    }

    private fun thumbUpBean(view: View, bean: SuperLayoutBean, position: Int) {
        // The button stays disabled until the request returns, so repeated taps cannot send
        // overlapping requests.
        view.isEnabled = false
        HttpUtils.requestBean(
            if (bean.isIs_goods) "bbs_nice_delete" else "bbs_nice_update",
            arrayOf("channel_id", "subject_id"),
            arrayOf(-30, bean.id),
            MingShiShuoThumbBean(),
            { updateGoodsState(view, bean, position, it) },
            { onThumbUpError(view, it) })
    }

    private fun updateGoodsState(view: View, bean: SuperLayoutBean, position: Int, thumbBean: MingShiShuoThumbBean?) {
        view.isEnabled = true
        // The count comes from the server, but the thumbed state is flipped locally instead of
        // being read from the response.
        bean.goods = thumbBean?.data?.number
        bean.isIs_goods = !bean.isIs_goods
        findViewById<SuperLayout>(R.id.super_layout)?.adapter?.notifyItemChanged(position)
    }

    private fun onThumbUpError(view: View, errorInfo: String) {
        // Re-enabling the button lets the user retry; the bean itself is left unchanged.
        view.isEnabled = true
        ToastUtils.show(errorInfo)
    }

    private fun shareBean(bean: SuperLayoutBean) {
        AppActions.share(context, bean.share.title, bean.share.describe, bean.share.url, bean.share.image)
        // The share is reported right after the share action is opened, whether or not the user
        // actually completes it.
        requestShare(bean.id)
    }

    private fun requestShare(id: String) {
        HttpUtils.requestBean("reference_teacher_said_share",
            arrayOf("id"),
            arrayOf(id),
            BaseBean(),
            { onShareSuccess(it) },
            { onShareFailure(it) })
    }

    private fun onShareSuccess(bean: BaseBean?) {}

    private fun onShareFailure(errorInfo: String) {}

    /**
     * 设置 id 与 type 并重新加载数据
     */
    fun reloadWithParams(id: String?, type: String?) {
        contentId = id ?: ""
        contentType = type ?: ""
        // autoRefresh fires the refresh listener, which calls loadPage(true) with the new id and
        // type.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
    }

}
