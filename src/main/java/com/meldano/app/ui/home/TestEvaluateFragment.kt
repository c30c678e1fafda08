/*
 * Shows one paged list of subscription cards from the my_subscribe endpoint. The tab argument
 * picks which list this is and is also sent as a request parameter. onViewCreated wires the
 * refresh, load-more and retry controls, then calls loadData, whose callbacks go to onDataLoaded
 * or onLoadError. Bus events from other screens edit the loaded adapter data in place: delete
 * events remove a card and reload from the first page once the list is empty, and an evaluation
 * event relabels one card. The diff callback keys cards by id and treats them as changed only when
 * isEvaluate differs.
 */
package com.meldano.app.ui.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import com.hjq.toast.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.cus.EmptyView2
import com.meldano.widget.course.CoursePage
import com.meldano.widget.sur2.SurLy2
import com.evvelio.alibx.StateLayout

/**
 * 自测评 / 报名 Tab 页
 * tab=1 时为报名列表，其他为自测评列表
 */
class TestEvaluateFragment : Fragment(R.layout.fm_test_evaluate) {

    /**
     * Lazy, so the arguments are read once; a missing bundle or any tab value other than 1 gives
     * false.
     */
    private val isEnrollTab by lazy { (arguments?.getInt("tab") == 1) }

    private fun observeEvents() {
        // Which events are observed is fixed at view creation, and observe(this) ties each
        // observer to this fragment's lifecycle.
        if (isEnrollTab) {
            // 报名页：监听报名删除事件，移除对应卡片
            LiveEventBus.get("FmEnroll_del", String::class.java).observe(this) { id ->
                removeEnrollItem(id)
            }
        } else {
            // 自测评页：监听评价成功事件
            LiveEventBus.get("FmTestEvaluate_EvaSuc", String::class.java).observe(this) { id ->
                markEvaluated(id)
            }
            // 自测评页：监听删除事件，移除对应卡片
            LiveEventBus.get("FmTestEvaluate_del", String::class.java).observe(this) { id ->
                removeEvaluateItem(id)
            }
        }
    }

    /** 从自测评列表移除已删除的项，列表为空时重新加载 */
    private fun removeEvaluateItem(id: String?) {
        val ly = view?.findViewById<SurLy2>(R.id.surly2)
        // 使用 data.indexOfFirst 查找索引
        val data = ly?.adapter?.data ?: return
        // Only CourseCard items can match, and the first card whose id equals the event id is
        // taken. For id "7" in [card 3, card 7], idx is 1. No match gives -1 and leaves the list
        // untouched.
        val idx = data.indexOfFirst { item ->
            val bean = item.bean
            bean is CoursePage.CourseCard && bean.id == id
        }
        if (idx >= 0) {
            view?.findViewById<SurLy2>(R.id.surly2)?.adapter?.removeAt(idx)
            // 检查列表是否为空，为空时刷新数据
            if (view?.findViewById<SurLy2>(R.id.surly2)?.adapter?.data?.isEmpty() == true) {
                // Once the last card is removed, the list is reloaded from the first page instead
                // of staying empty.
                loadData(true)
            }
        }
    }

    /** 从报名列表移除已删除的项，列表为空时重新加载 */
    private fun removeEnrollItem(id: String?) {
        val ly = view?.findViewById<SurLy2>(R.id.surly2)
        // 使用 data.indexOfFirst 查找索引
        val data = ly?.adapter?.data ?: return
        // Same matching as the evaluate list: the first CourseCard with an equal id, or -1 if
        // there is none.
        val idx = data.indexOfFirst { item ->
            val bean = item.bean
            bean is CoursePage.CourseCard && bean.id == id
        }
        if (idx >= 0) {
            view?.findViewById<SurLy2>(R.id.surly2)?.adapter?.removeAt(idx)
            // 检查列表是否为空，为空时刷新数据
            if (view?.findViewById<SurLy2>(R.id.surly2)?.adapter?.data?.isEmpty() == true) {
                loadData(true)
            }
        }
    }

    /** 将列表中对应 id 的卡片标记为已评价 */
    private fun markEvaluated(id: String?) {
        val ly = view?.findViewById<SurLy2>(R.id.surly2)
        // The bean is changed in place and only its row is notified. The return inside the inline
        // forEachIndexed exits markEvaluated after the first match.
        ly?.adapter?.data?.forEachIndexed { index, item ->
            val bean = item.bean
            if (bean is CoursePage.CourseCard && bean.id == id) {
                bean.button = "已评价"
                bean.isEvaluate = "2"
                view?.findViewById<SurLy2>(R.id.surly2)?.adapter?.notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * True until the first resume, because onViewCreated has already started a load and resuming
     * right after it would request the same page again.
     */
    private var skipResumeLoad = true

    override fun onResume() {
        super.onResume()
        if (skipResumeLoad) {
            skipResumeLoad = false
            return
        }
        // 列表为空时重新加载数据
        val ly = view?.findViewById<SurLy2>(R.id.surly2)
        
        // Reloads only when the adapter exists and holds zero items; a missing view or adapter
        // gives null here and skips the reload.
        if (ly?.adapter?.data?.size == 0) {
            loadData(true)
        }
    }

    /** 空视图 */
    private val emptyView by lazy {
        // Needs an attached context, so it is first touched in onViewCreated.
        EmptyView2(requireContext()).apply {
            vb.titleText.text = "暂无预约记录"
            vb.imageView.setImageResource(R.drawable.empty_icon4)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        view.findViewById<StateLayout>(R.id.state_layout)?.setRetryAction { loadData(true) }
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { onRefresh(it) }
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener { onLoadMore(it) }
        val surveyListView = view.findViewById<SurLy2>(R.id.surly2)
        // The diff callback and empty view are set before the first load, so the first results
        // already use them.
        surveyListView?.adapter?.setDiffCallback(EvaluateDiffCallback())
        surveyListView?.adapter?.setEmptyView(emptyView)
        // 注册 LiveEventBus 监听
        observeEvents()

        loadData(true)
    }

    private fun loadData(isRefresh: Boolean) {
        val ly = view?.findViewById<SurLy2>(R.id.surly2)
        val pagination = ly?.adapter?.pageState
        // Keys and values are matched by position; with no pagination state the request asks for
        // page 1 with 20 items.
        HttpUtils.requestBaseLists(
            "my_subscribe",
            listOf("tab", "page_index", "page_size"),
            listOf(
                arguments?.getInt("tab") ?: 0,
                pagination?.getNextPage(isRefresh) ?: 1,
                pagination?.pageSize ?: 20,
            ),
            {
                onDataLoaded(isRefresh, it)
            },
            {
                onLoadError(isRefresh, it)
            }
        )
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(true)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData(false)
    }

    private fun onDataLoaded(isRefresh: Boolean, result: BaseBean2?) {
        val bean = CoursePage(result?.data)
        view?.findViewById<SurLy2>(R.id.surly2)?.onDataLoaded(
            isRefresh, bean.content,
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            bean.page?.total
        )
        // The empty view's button label and target come from each response, so they are set again
        // on every successful load.
        emptyView.setEmptyText(bean.emptyButton?.name) {
            DeepLinkRouter.openWebViewWithUrl(context, bean.emptyButton?.url, "")
        }
        // Switching to content here also clears an earlier error state after a successful retry.
        view?.findViewById<StateLayout>(R.id.state_layout)?.showContent()
    }

    private fun onLoadError(isRefresh: Boolean, error: String?) {
        // Only the gesture that started this request is ended. A failed load-more keeps the shown
        // list, while a failed refresh switches to the error state, whose retry calls
        // loadData(true).
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply { if (isRefresh) finishRefresh(false) else finishLoadMore(false) }
        if (isRefresh) view?.findViewById<StateLayout>(R.id.state_layout)?.showError()
        ToastUtils.show(error)
    }

    /**
     * 自测评专用 DiffCallback
     * 特殊处理：只比较id和isEvaluate字段
     */
    private class EvaluateDiffCallback : DiffUtil.ItemCallback<SurLy2.Item>() {
        override fun areContentsTheSame(old: SurLy2.Item, new: SurLy2.Item): Boolean {
            val oldBean = old.bean
            val newBean = new.bean
            // Items that are not cards are never equal, so DiffUtil always treats them as
            // replaced.
            if (oldBean !is CoursePage.CourseCard || newBean !is CoursePage.CourseCard) return false
            // Only isEvaluate is compared, so a card with the same id whose other fields changed
            // is not rebound.
            return oldBean.isEvaluate == newBean.isEvaluate
        }

        override fun areItemsTheSame(old: SurLy2.Item, new: SurLy2.Item): Boolean {
            val oldBean = old.bean
            val newBean = new.bean
            if (oldBean !is CoursePage.CourseCard || newBean !is CoursePage.CourseCard) return false
            return oldBean.id == newBean.id
        }

        override fun getChangePayload(old: SurLy2.Item, new: SurLy2.Item): Any? {
            // No payload is given, so a changed card is rebound in full.
            return null
        }
    }
}
