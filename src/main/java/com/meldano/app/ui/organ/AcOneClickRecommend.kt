/*
 * Shows a paged list of recommended entries from the "user_list_v2" request, lets the user tick
 * entries, and passes the ticked ids to a PopOrganRecommend2 popup. lat and lng hold sentinels:
 * -2.0 means no location yet and -1.0 means permission was refused; requestList sends both, and
 * 0.0, as null. loadData decides whether a refresh must first fetch a location, and requestList
 * does the paging. The selection listener stores the ticked ids in the submit button's tag, and
 * the click handler reads them from there. Refresh responses also fill modalTitle and organList
 * for the popup.
 */
package com.meldano.app.ui.organ

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.meldano.app.R
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.EmptyView2
import com.meldano.app.ui.cus.StateLayout
import com.meldano.app.ui.pop.PopOrganRecommend2
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.BaiduLbsUtil
import com.meldano.app.utils.LocationPermissionUtils
import com.meldano.app.utils.RxBusUtils
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.lesson.course.Subject
import com.meldano.widget.review.ReviewDetail
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ItemData

class AcOneClickRecommend:BaseActivity() {

    private var modalTitle:String?=null
    private var organList: MutableList<Subject.SubjectGroup>? = null
    /**
     * -2.0 marks "location not fetched yet"; loadData checks it before each refresh.
     */
    private var lat:Double?=-2.0
    private var lng:Double?=-2.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar().init()
        setContentView(R.layout.ac_one_click_recommend)
        findViewById<Toolbar>(R.id.toolbar)?.let { ToolbarUtil.setupBackToolbar(it,this,"为你推荐") }
        AnalyticsUtil.onEvent("seekorg_result")
        findViewById<StateLayout>(R.id.state_layout)?.setOnRetryListener{
            loadData(true)
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {
            loadData(true)
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener {
            loadData(false)
        }
        findViewById<SurLy2>(R.id.surly2)?.adapter?.let {
            // On an empty list, this retry does not reload: it posts the back event and closes the
            // screen.
            val emptyView2 = EmptyView2(this).setRetryListener {
                RxBusUtils.post(1, "AcOneClickRecommend_back")
                finish()
            }
            it.setEmptyView(emptyView2)
        }
        val selectedTextColor = Color.parseColor("#0A84FF")
        val defaultTextColor = Color.parseColor("#9DCEFF")
        // Joins the ids of checked ReviewDetail beans into a comma string, for example checked ids
        // 5 and 9 give "5,9"; other bean types are skipped.
        findViewById<SurLy2>(R.id.surly2)?.setDataListener { checkedGoodsIds ->
            val stringBuilder= StringBuilder()
            checkedGoodsIds?.let {
                it.forEach {goods ->
                    if (goods.bean is ReviewDetail){
                        (goods.bean as ReviewDetail).let { bean ->
                            if (bean.checked){
                                // A comma goes only before the second and later ids, so the string
                                // has no leading comma.
                                if (stringBuilder.isNotEmpty()){
                                    stringBuilder.append(",")
                                }
                                stringBuilder.append(bean.id)
                            }
                        }
                    }
                }
            }
            val submitView = findViewById<AppCompatButton?>(R.id.btn_submit)
            submitView?.let {
                it.tag = stringBuilder.toString()
                // The button is enabled only while at least one entry is checked.
                it.isEnabled = stringBuilder.isNotEmpty()
                it.setBackgroundColor(if (it.isEnabled) selectedTextColor else defaultTextColor)
            }
        }
        val submitView = findViewById<AppCompatButton?>(R.id.btn_submit)
        submitView?.setOnClickListener(object : View.OnClickListener {
            // lastClick lives in this listener object, so the debounce holds across clicks on this
            // button.
            private var lastClick = 0L
            private val INTERVAL = 500L

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                // Example: a click accepted at 1000 ms sets lastClick; a click at 1400 ms (400 ≤
                // 500) is ignored and one at 1600 ms (600 > 500) is accepted.
                if (currentTime - lastClick > INTERVAL) {
                    lastClick = currentTime
                    (v as AppCompatButton).let {
                        AnalyticsUtil.onEvent("seekorg_result_submit")
                        // apply adds "organ_ids" and the tag string to queryKeys and queryValues
                        // themselves, and those same lists go to the popup; requestList also
                        // appends these lists to each request.
                        PopOrganRecommend2(
                            this@AcOneClickRecommend,
                            queryKeys.apply { add("organ_ids") },
                            queryValues.apply { add(it.tag?.toString()) },
                            modalTitle,
                            organList,
                        ).showPopupWindow()
                    }
                }
            }
        })

        // loadData(true) runs right away without waiting for the permission callback.
        registerListeners()
        //网络请求
        loadData(true)
    }
    private fun registerListeners(){
        // Granted: reports it and fetches a location, whose callback loads page one. Refused: sets
        // -1.0 so later refreshes skip the lookup and load without coordinates.
        LocationPermissionUtils.requestLocationPermission(this, "3"){
            if (it == true){//已授权定位
                LocationPermissionUtils.reportPermission("2", true)
                requestLocation()
            }else{//未授权定位
                lng = -1.0
                lat = -1.0
                requestList(true)
            }
        }
        RxBusUtils.subscribeInteger(this,"PopOrganRecommend2_finish") {
            finish()
        }
    }
    private fun loadData(isRefresh:Boolean){
        if (isRefresh){
            // The return avoids a second request, because requestLocation's callback issues
            // requestList(true). Without permission, lat stays -2.0, so the next refresh checks
            // again.
            if (lat==-2.0){
                if (LocationPermissionUtils.hasLocationPermission(context)){
                    requestLocation()
                    return
                }
            }
        }
        requestList(isRefresh)
    }
    private fun requestLocation(){
        // Every location callback stores the coordinates and reloads the first page.
        BaiduLbsUtil.addListener(this) {longitude,latitude->
            lng = longitude
            lat = latitude
            requestList(true)
        }
    }
    private fun requestList(refresh:Boolean) {
        val pageState = findViewById<SurLy2?>(R.id.surly2)?.adapter?.pageState
        val keys: MutableList<String> = mutableListOf("page_index", "page_size","lng","lat")
        // The fixed keys come first and queryKeys follow; values are built in the same order, so
        // the two lists must stay aligned.
        keys.addAll(queryKeys)
        // Page index comes from pageState, or 1 when there is no adapter; size is
        // pageState.pageSize, or 20. Coordinates equal to -1.0, -2.0 or 0.0 are sent as null.
        val values = mutableListOf<Any?>( (if (pageState==null) 1 else pageState.getNextPage(refresh)).toString(), (if (pageState==null) 20 else pageState.pageSize).toString(),if (lng ==-1.0||lng ==-2.0||lng ==0.0) null else lng,if (lat ==-1.0||lat ==-2.0||lat ==0.0) null else lat )
        values.addAll(queryValues)
        HttpUtils.requestBaseLists(
            "user_list_v2",
            keys,
            values,
            { bean ->
                if (refresh){
                    // On refresh, the response title becomes a bold header. Padding is 10, 12, 10
                    // and 15 dp rounded to pixels: at density 3, 10 gives 30.5, which becomes 30.
                    bean?.data?.optString("title")?.let {
                        val adapter = findViewById<SurLy2>(R.id.surly2)?.adapter
                        val header = AppCompatTextView(this).apply {
                            text = it
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            //左上右下：10，12，10，15
                            val lt = 10f
                            val lt2 = 12f
                            setPadding((lt * ToolbarUtil.getDensity() + 0.5f).toInt(), (lt2 * ToolbarUtil.getDensity() + 0.5f).toInt(), (lt * ToolbarUtil.getDensity() + 0.5f).toInt(), ( 15f * ToolbarUtil.getDensity() + 0.5f).toInt())
                            textSize = 16f
                            setTextColor(Color.parseColor("#333333"))
                        }
                        adapter?.setHeaderView(header)
                    }
                    // The "modal" object supplies the title and groups that the submit popup
                    // shows.
                    val json =  bean?.data?.optJSONObject("modal")
                    modalTitle = json?.optString("title")
                    organList = ItemData.load(json, "content") { Subject.SubjectGroup(it) }?.toMutableList()
                }
                // The total passed to onDataLoaded comes from page.total, or 0 when it is absent.
                val list = ItemData.load(bean?.data, "content") { ReviewDetail(it) }
                (findViewById<SurLy2>(R.id.surly2))?.
                onDataLoaded(refresh,list,findViewById(R.id.refresh_layout), bean?.data?.optJSONObject("page")?.optInt("total")?:0)
                if (refresh){
                    // After a refresh, the submit button is hidden when the first page is empty.
                    findViewById<AppCompatButton?>(R.id.btn_submit)?.visibility= if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                findViewById<StateLayout>(R.id.state_layout)?.showContent()
            },
            { text ->
                (findViewById<SurLy2>(R.id.surly2))?.adapter?.let {adapter ->
                    val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    // A failed refresh stops load-more entirely. A failed next-page load only
                    // marks the load-more as failed.
                    if (refresh){
                        refreshLayout?.finishRefresh(false)
                        refreshLayout?.setEnableLoadMore(false)
                        adapter.loadMoreModule.loadMoreEnd(true)
                    }else{
                        refreshLayout?.finishLoadMore(false)
                        adapter.loadMoreModule.loadMoreFail()
                    }
                    adapter.loadMoreModule.loadMoreFail()
                }
                showToast(text)
                // The error state appears only when a refresh fails, so rows already shown stay
                // visible after a failed next-page load.
                if (refresh){
                    (findViewById<StateLayout>(R.id.state_layout))?.showError()
                }
            })
    }
}
