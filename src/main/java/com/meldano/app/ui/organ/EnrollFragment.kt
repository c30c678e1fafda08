/*
 * Shows a paged list from the "enroll" request, filtered by the "tab" argument, in a SurLy2 list
 * with pull-to-refresh, load-more and a retry page. Every load goes through reload, whose flag
 * picks the first or the next page. A "FmEnroll_del" bus event carrying a card id removes that
 * row, and rows are diffed by card id.
 */
package com.meldano.app.ui.organ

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
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.widget.ktx.SurveyAdapter
import com.meldano.widget.course.CoursePage
import com.meldano.widget.sur2.SurLy2
import com.evvelio.alibx.StateLayout

class EnrollFragment : Fragment(R.layout.fm_test_evaluate) { // 报名记录

    /**
     * Lazy because requireContext only works once the fragment is attached; the button label and
     * click target are reset after each successful load.
     */
    private val emptyView by lazy { EmptyView2(requireContext()).apply { vb.titleText.text = "暂无报名记录"; vb.imageView.setImageResource(R.drawable.empty_icon4) } }
    /**
     * Lets onResume skip its first call, since onViewCreated has already requested page one.
     */
    private var firstLoad = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<StateLayout>(R.id.state_layout)?.setOnRetryListener { reload(true); }
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { onRefresh(it) }
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener { onLoadMore(it) }
        val adapter = view.findViewById<SurLy2>(R.id.surly2)!!.adapter
        adapter.setDiffCallback(EnrollDiffCallback())
        adapter.setEmptyView(emptyView)
        reload(true)

        // Bound to the fragment's lifecycle; the payload is a card id, and the first CourseCard
        // row with that id is removed.
        LiveEventBus.get("FmEnroll_del", String::class.java).observe(this) {
            val items = getView()?.findViewById<SurLy2>(R.id.surly2)?.adapter?.data
            var hitIndex = -1
            items?.forEachIndexed { i, item ->
                val bean = item.bean
                // The hitIndex check keeps the first match, since forEachIndexed cannot break; for
                // ids [a, b, b] and payload b the index is 1.
                if (hitIndex == -1 && bean is CoursePage.CourseCard && bean.id == it) hitIndex = i
            }
            if (hitIndex == -1) return@observe
            getView()?.findViewById<SurLy2>(R.id.surly2)?.adapter?.removeAt(hitIndex)
            // Removing the last row refetches page one instead of leaving the list empty.
            if (getView()?.findViewById<SurLy2>(R.id.surly2)?.adapter?.data?.isEmpty() == true) reload(true)
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) = reload(true)

    private fun onLoadMore(refreshLayout: RefreshLayout) = reload(false)

    /**
     * true asks for the first page and false for the next; page number and size come from the
     * adapter's state layout, else 1 and 20, and tab defaults to 0.
     */
    private fun reload(reload: Boolean) {
        val adapter: SurveyAdapter? = view?.findViewById<SurLy2>(R.id.surly2)?.adapter
        HttpUtils.requestBaseLists("enroll",
                listOf("tab", "page_index", "page_size"),
                listOf(arguments?.getInt("tab") ?: 0, adapter?.getStateLayout()?.getNextPage(reload) ?: 1, adapter?.getStateLayout()?.pageSize
                        ?: 20),
                { bean: BaseBean2? ->
                    val p = CoursePage(bean?.data)
                    view?.findViewById<SurLy2>(R.id.surly2)?.onDataLoaded(reload, p.content, view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout), p.page?.total)
                    // Tapping the empty view's button opens the server-supplied url in a web view.
                    emptyView.setEmptyText(p.emptyButton?.name) {
                        DeepLinkRouter.openWebViewWithUrl(context, p.emptyButton?.url, "")
                    }
                    view?.findViewById<StateLayout>(R.id.state_layout)?.showContent()
                }) { msg: String? ->
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply { if (reload) finishRefresh(false) else finishLoadMore(false) }
            if (reload) view?.findViewById<StateLayout>(R.id.state_layout)?.showError()
            ToastUtils.show(msg)
        }
    }


    override fun onResume() {
        super.onResume()
        if (firstLoad) {
            firstLoad = false
            return
        }
        // On later resumes, refetch only when the list is empty.
        val items = view?.findViewById<SurLy2>(R.id.surly2)?.adapter?.data
        if (items?.isEmpty() == true) reload(true)
    }

    /**
     * Rows match only as CourseCards with equal ids and count as unchanged when isEvaluate is
     * equal, so changes to other fields do not rebind a row.
     */
    class EnrollDiffCallback : DiffUtil.ItemCallback<SurLy2.Item>() {
        override fun areItemsTheSame(oldItem: SurLy2.Item, newItem: SurLy2.Item): Boolean {
            val oldItemBean = oldItem.bean
            val newItemBean = newItem.bean
            if (oldItemBean is CoursePage.CourseCard && newItemBean is CoursePage.CourseCard) {
                return oldItemBean.id == newItemBean.id
            }
            return false
        }

        override fun areContentsTheSame(oldItem: SurLy2.Item, newItem: SurLy2.Item): Boolean {
            val oldItemBean = oldItem.bean
            val newItemBean = newItem.bean
            if (oldItemBean is CoursePage.CourseCard && newItemBean is CoursePage.CourseCard) {
                return oldItemBean.isEvaluate == newItemBean.isEvaluate
            }
            return false
        }

        override fun getChangePayload(oldItem: SurLy2.Item, newItem: SurLy2.Item): Any? = null
    }
}
