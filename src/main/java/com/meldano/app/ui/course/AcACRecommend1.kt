/*
 * Shows a paged, pull-to-refresh recommendation list whose endpoint, row mapper and diff rules are
 * all chosen by the "data" query parameter. onCreate wires retry, refresh and load-more to
 * refreshData, registers bus listeners and starts the first refresh. refreshData either waits for
 * a location fix or calls loadList, which builds the page and location parameters and requests the
 * list. onListLoaded then adds a title header, parses the rows and hands them to SurLy2. The
 * lat/lng fields are shared: the location callback and a denied permission both set them and then
 * reload page one.
 */
package com.meldano.app.ui.course

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.EmptyView
import com.meldano.app.ui.cus.StateLayout
import com.meldano.app.utils.BaiduLbsUtil
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.LocationPermissionUtils
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.lesson.course.Survey
import com.meldano.widget.teacher.TeacherInfo2
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ItemData

/**
 * 为你推荐列表页，按 data 参数（1、2、3）请求不同的接口
 */
class AcACRecommend1 : BaseActivity() {

    // -2.0 表示尚未定位，-1.0 表示不使用定位
    private var lat: Double? = -2.0
    private var lng: Double? = -2.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar().init()
        setContentView(R.layout.ac_ac_recommend1)

        findViewById<Toolbar>(R.id.toolbar)?.let {
            ToolbarUtil.setupBackToolbar(it, this@AcACRecommend1, "为你推荐")
        }

        findViewById<StateLayout>(R.id.state_layout)?.apply {
            // Retry always restarts from the first page.
            setOnRetryListener { refreshData(true) }
        }

        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            setOnRefreshListener { refreshData(true) }
            setOnLoadMoreListener { refreshData(false) }
        }

        // Each case sets a diff callback on the same SurLy2 adapter. Any other value keeps the
        // adapter's default diffing.
        when (getQueryParam("data")) {
            "1" -> findViewById<SurLy2>(R.id.surly2)?.adapter?.setDiffCallback(CourseDiffCallback())
            "2" -> findViewById<SurLy2>(R.id.surly2)?.let {
                TeacherInfo2()
                it.adapter.setDiffCallback(TeacherDiffCallback())
                it.adapter
            }
            "3" -> findViewById<SurLy2>(R.id.surly2)?.let {
                Survey.SurveyEntry()
                it.adapter.setDiffCallback(AuditionDiffCallback())
                it.adapter
            }
        }

        findViewById<SurLy2>(R.id.surly2)?.adapter?.setEmptyView(EmptyView(this))

        registerBusEvents()
        refreshData(true)
    }

    private fun registerBusEvents() {
        // A granted permission starts a location fix. A null or false result marks location as
        // unused. Both paths end in a first-page load.
        LocationPermissionUtils.requestLocationPermission(this, "3") { success ->
            onLoginStateChanged(success)
        }

        BusMng.subscribeTestSucNotify(this) { id -> onTeacherEvent(id) }

        // Rows whose SurveyEntry id matches are marked subscribed and redrawn. A header shifts
        // adapter positions by one, so data index 2 becomes notifyItemChanged(3) when a title
        // header exists.
        BusMng.subscribeSubPost(this) { id ->
            findViewById<SurLy2>(R.id.surly2)?.adapter?.data?.forEachIndexed { index, item ->
                val it = item.bean
                if (it is Survey.SurveyEntry && it.id == id) {
                    it.isSubscribe = "1"
                    findViewById<SurLy2>(R.id.surly2)?.adapter
                        ?.notifyItemChanged(if (findViewById<SurLy2>(R.id.surly2)?.adapter?.hasHeaderLayout() == true) index + 1 else index)
                }
            }
        }
    }

    /**
     * A null result is treated the same as a denial.
     */
    private fun onLoginStateChanged(success: Boolean?) {
        if (success == true) {
            LocationPermissionUtils.reportPermission("2", true)
            requestLocation()
        } else {
            // -1.0 rather than -2.0, so refreshData stops waiting for a location fix.
            lng = -1.0
            lat = -1.0
            loadList(true)
        }
    }

    /**
     * Same as the subscription handler, but it matches TeacherInfo2 rows by teacher_id.
     */
    private fun onTeacherEvent(id: String?) {
        findViewById<SurLy2>(R.id.surly2)?.adapter?.data?.forEachIndexed { index, item ->
            val it = item.bean
            if (it is TeacherInfo2) {
                if (it.teacher_id == id) {
                    it.isSubscribe = "1"
                    findViewById<SurLy2>(R.id.surly2)?.adapter
                        ?.notifyItemChanged(if (findViewById<SurLy2>(R.id.surly2)?.adapter?.hasHeaderLayout() == true) index + 1 else index)
                }
            }
        }
    }

    private fun loadList(isRefresh: Boolean) {
        val data = getQueryParam("data")
        // A missing or unknown data value falls back to "audition_class".
        val url = when (data) {
            "1" -> "user_list_v2"
            "2" -> "user_test_teacher"
            "3" -> "audition_class"
            else -> "audition_class"
        }

        // -1.0 (location declined), -2.0 (not yet located) and 0.0 are all sent as null. Any
        // other value is sent as it is.
        val lngParam = if (lng == -1.0 || lng == -2.0 || lng == 0.0) null else lng
        val latParam = if (lat == -1.0 || lat == -2.0 || lat == 0.0) null else lat

        val pageState = findViewById<SurLy2>(R.id.surly2)?.adapter?.pageState
        // Keys and values are parallel lists. The four names appended here must stay in the same
        // order as the page, size, lng and lat values appended below.
        val keys = queryKeys
        keys.addAll(listOf("page_index", "page_size", "lng", "lat"))
        val values = ArrayList<Any?>(queryValues)
        // Without page state the request uses page 1 and a page size of 20.
        values.addAll(listOf((pageState?.getNextPage(isRefresh) ?: 1).toString(), (pageState?.pageSize ?: 20).toString()))

        values.addAll(listOf(lngParam, latParam))

        // Both callbacks carry isRefresh, so the result either replaces the list or is appended to
        // it.
        HttpUtils.requestBaseLists(url, keys, values,
            { onListLoaded(isRefresh, it) },
            { onLoadFailed(isRefresh, it) }
        )
    }

    private fun onListLoaded(isRefresh: Boolean, bean: BaseBean2?) {
        if (isRefresh) {
            // This value is the header's bottom padding: 0 for the teacher list, otherwise 15dp in
            // pixels. For example, at density 3.0 it is 15*3+0.5=45.5, truncated to 45.
            val topMarginDp = if (getQueryParam("data") == "2") {
                0
            } else {
                (15 * ToolbarUtil.density() + 0.5f).toInt()
            }
            // The header is set only on refresh and only for a non-empty title. Otherwise any
            // earlier header stays.
            bean?.data?.optString("title")?.takeIf { it.isNotEmpty() }?.let { title ->
                val adapter = findViewById<SurLy2>(R.id.surly2)?.adapter
                val header = AppCompatTextView(this).apply {
                    text = title
                    typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                    setPadding(
                        (10 * ToolbarUtil.density() + 0.5f).toInt(),
                        (12 * ToolbarUtil.density() + 0.5f).toInt(),
                        (10 * ToolbarUtil.density() + 0.5f).toInt(),
                        topMarginDp
                    )
                    textSize = 16f
                    setTextColor(Color.parseColor("#333333"))
                }
                adapter?.setHeaderView(header)
            }
        }

        val data = getQueryParam("data")
        // An unknown data value yields null items.
        val items: List<Any?>? = when (data) {
            "1" -> ItemData.parseList(bean?.data, "content", ContentMapper)
            "2" -> ItemData.parseList(bean?.data, "content", TeacherContentMapper)
            "3" -> ItemData.parseList(bean?.data, "content", AuditionContentMapper)
            else -> null
        }

        // The total is null when "page" is absent, and 0 from optInt when "page" has no "total".
        findViewById<SurLy2>(R.id.surly2)?.onDataLoaded(
            isRefresh,
            items,
            findViewById(R.id.refresh_layout),
            bean?.data?.optJSONObject("page")?.optInt("total")
        )

        // Content is shown after every success, even with no rows; the adapter's empty view covers
        // that case.
        findViewById<StateLayout>(R.id.state_layout)?.showContent()
    }

    private fun onLoadFailed(isRefresh: Boolean, msg: String?) {
        showToast(msg)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply { if (isRefresh) finishRefresh(false) else finishLoadMore(false) }
        // A failed load-more ends the load-more and shows a toast. The error state is shown only
        // on refresh, so rows already loaded stay visible.
        if (isRefresh) findViewById<StateLayout>(R.id.state_layout)?.showError()
    }

    private fun refreshData(isRefresh: Boolean) {
        val data = getQueryParam("data")
        // Only list "1" waits, and only on a refresh before any fix (lat still -2.0) with
        // permission already granted. In every other case it loads at once, and location is sent
        // as null.
        if (data == "1" && isRefresh && lat == -2.0) {
            if (LocationPermissionUtils.hasLocationPermission(context)) {
                requestLocation()
                return
            }
        }
        loadList(isRefresh)
    }

    private fun requestLocation() {
        // Every fix overwrites lng/lat and reloads page one.
        BaiduLbsUtil.addListener(this) { lo, la ->
            lng = lo
            lat = la
            loadList(true)
        }
    }
}
