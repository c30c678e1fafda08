package com.meldano.app.ui.course

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.CusOption2Ly
import com.meldano.app.ui.cus.EmptyView
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.PermissionUtil2
import com.meldano.app.utils.subscribeSubPost
import com.meldano.app.utils.subscribeUserInfoModify
import com.meldano.widget.WidgetHelper
import com.meldano.widget.bean.course.AuditionCourseBean
import com.meldano.widget.ktx.PageState
import com.meldano.widget.ktx.updateLoadMore
import com.meldano.widget.sur2.SurLy2

/**
 * Activity showing a paged, filterable list built from AuditionCourseBean content; every load goes
 * through loadCourses, and its success or failure callback updates the adapter, the
 * pull-to-refresh layout and the state layout.
 */
class AcAuditionCourse : BaseActivity() {

    companion object {
        /**
         * isRefresh is true for a first-page load (refresh, filter change, retry): it refreshes the filter
         * options and replaces the list. When false, the page is appended.
         */
        private fun onCoursesLoaded(isRefresh: Boolean, course: AcAuditionCourse, bean: BaseBean2?) {
            // A null bean or missing data is passed through as null to the AuditionCourseBean
            // constructor.
            val survey = AuditionCourseBean(bean?.data)

            if (isRefresh) {
                // Filter options are replaced only on first-page loads, so appending a page leaves
                // the filter widget untouched.
                course.findViewById<CusOption2Ly>(R.id.ly_option2)?.setData(survey.options)
            }

            val orgSize = course.findViewById<SurLy2>(R.id.surly2)?.adapter?.data?.size ?: 0

            // last_index comes from the response's "page" object and falls back to 0 when the
            // bean, data or page is missing; it seeds the PageState handed to updateLoadMore.
            val last_index = bean?.data?.optJSONObject("page")?.optInt("last_index") ?: 0
            course.findViewById<SurLy2>(R.id.surly2)?.adapter?.let { baseAdapter ->
                val data = survey.content?.mapNotNull { it.toItem() }?.toMutableList()
                val refreshLayout = course.findViewById<SmartRefreshLayout>(R.id.refresh_layout)

                val ps = PageState(last_index)
                refreshLayout?.setEnableLoadMore(!baseAdapter.loadMoreModule.isEnableLoadMore)

                val newSize = data?.size ?: 0

                if (isRefresh) {
                    try {
                        // The diff callback set in onCreate is used when a refresh goes through
                        // setDiffNewData; otherwise the list is replaced outright.
                        if (baseAdapter.getDiffer() != null) {
                            baseAdapter.setDiffNewData(data)
                        } else {
                            baseAdapter.setNewInstance(data)
                        }
                    } catch (e: Exception) {
                        // Fall back to a plain replace if diffing fails
                        baseAdapter.setNewInstance(data)
                    }
                    // Each branch closes only the spinner that started this load: refresh for the
                    // first page, load-more for later pages.
                    refreshLayout?.finishRefresh(true)
                } else {
                    data?.let { baseAdapter.addData(it) }
                    refreshLayout?.finishLoadMore(true)
                }

                // updateLoadMore gets the adapter's own pageState together with ps built from
                // last_index and the new items, so paging state follows this response.
                updateLoadMore(baseAdapter.pageState, data, baseAdapter, isRefresh, refreshLayout, ps, true)
            }
            // Content is shown after any successful response, even if the list view lookup above
            // found nothing.
            course.findViewById<com.meldano.app.ui.cus.StateLayout>(R.id.state_layout)?.showContent()
        }

        private fun onLoadFailed(course: AcAuditionCourse, isRefresh: Boolean, msg: String?) {
            // The message is shown for both first-page and later-page failures.
            course.showToast(msg)
            course.findViewById<SurLy2>(R.id.surly2)?.adapter?.let { baseAdapter ->
                val refreshLayout = course.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                // A failed first page ends paging by disabling load-more and marking the adapter
                // as at its end; a failed later page marks load-more as failed instead.
                if (isRefresh) {
                    refreshLayout?.finishRefresh(false)
                    refreshLayout?.setEnableLoadMore(false)
                    baseAdapter.loadMoreModule.loadMoreEnd(true)
                } else {
                    if (!isRefresh) {
                        refreshLayout?.finishLoadMore(false)
                        baseAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            }
            // Load-more in the refresh layout is switched off after every failure, whichever page
            // failed.
            course.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
            if (isRefresh) {
                // Only a failed first page swaps to the error view; a failed later page keeps the
                // items already loaded visible.
                course.findViewById<com.meldano.app.ui.cus.StateLayout>(R.id.state_layout)?.showError()
            }
        }
    }

    private fun onRefresh(course: AcAuditionCourse, refreshLayout: RefreshLayout) {
        // Pull-to-refresh reloads page one; completion is signalled later by onCoursesLoaded or
        // onLoadFailed.
        course.loadCourses(true)
    }

    private fun onLoadMore(course: AcAuditionCourse) {
        course.loadCourses(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar().init()
        setContentView(R.layout.ac_audition_course)
        findViewById<Toolbar>(R.id.toolbar)?.let { WidgetHelper.createToolbarTitle(it, "试听课") }

        // Retry from the error view and a filter change both reload from page one, which also
        // refreshes the filter options.
        findViewById<com.meldano.app.ui.cus.StateLayout>(R.id.state_layout)?.setOnRetryListener {
            loadCourses(true)
        }

        findViewById<CusOption2Ly>(R.id.ly_option2)?.setOptionChangeObserver {
            loadCourses(true)
        }

        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { onRefresh(this, it) }
        findViewById<SurLy2>(R.id.surly2)?.adapter?.loadMoreModule?.setOnLoadMoreListener { onLoadMore(this) }
        findViewById<SurLy2>(R.id.surly2)?.let { surveyListView ->
            AuditionCourseBean.Content()
            surveyListView.adapter.setDiffCallback(AuditionDiffCallback())
            surveyListView.adapter?.setEmptyView(EmptyView(this))
        }
        // A subscription event marks matching items subscribed ("1") in place and redraws only
        // their rows, with no reload.
        subscribeSubPost { id ->
            findViewById<SurLy2>(R.id.surly2)?.adapter?.data?.forEachIndexed { index, item ->
                val bean2 = item.bean
                if (bean2 is AuditionCourseBean.Content) {
                    if (bean2.id == id) {
                        bean2.isSubscribe = "1"
                        findViewById<SurLy2>(R.id.surly2)?.adapter?.let {
                            // Adapter positions count the header row, so the data index shifts by
                            // one when a header exists.
                            val i = if (findViewById<SurLy2>(R.id.surly2)?.adapter?.hasHeaderLayout() == true) index + 1 else index
                            it.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
        subscribeUserInfoModify {
            // A user info change triggers a refresh after a 200 ms delay, which runs through
            // onRefresh.
            findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh(200)
        }
        PermissionUtil2.requestLocation(this, true) {
            loadCourses(true)
        }
        // The first page is requested at once; the location callback above requests it again when
        // it runs.
        loadCourses(true)
        AnalyticsUtil.onEvent("shitingke_list")
    }

    private fun loadCourses(isRefresh: Boolean) {
        // Without a page state the request uses page 1 and page size 20.
        val page = findViewById<SurLy2>(R.id.surly2)?.adapter?.pageState

        // pN and pV are parallel lists: each name must sit at the same index as its value. Both
        // lists append queryKeys/queryValues at the same point, and the option texts and selected ids
        // come from the same widget, in matching order.
        val pN = mutableListOf("lng", "lat", "page_index", "page_size", "fr").apply { addAll(queryKeys) }
        findViewById<CusOption2Ly>(R.id.ly_option2)?.getOptionTexts()?.let { pN.addAll(it) }

        // Values follow the names in order: longitude, latitude, the next page (or 1), the page
        // size (or 20), and fr (or "" when absent), then the query extras and the selected filter
        // ids.
        val pV = mutableListOf<Any?>(
            PermissionUtil2.getLongitude(), PermissionUtil2.getLatitude(), page?.getNextPage(isRefresh) ?: 1, page?.pageSize ?: 20,
            getQueryParam("fr").orEmpty()
        ).apply { addAll(queryValues) }
        findViewById<CusOption2Ly>(R.id.ly_option2)?.getSelectedIds()?.let { pV.addAll(it) }

        // Both callbacks carry isRefresh, so the result is handled as a list replace or an append
        // and the matching spinner is closed.
        com.meldano.app.net.HttpUtils.requestBaseLists("audition_class", pN, pV, {
            onCoursesLoaded(isRefresh, this, it)
        }, { onLoadFailed(this, isRefresh, it) })
    }
}
