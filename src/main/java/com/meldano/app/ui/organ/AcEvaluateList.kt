/*
 * Shows a paged list of evaluations fetched from the "evaluate" endpoint, with pull-to-refresh and
 * load-more. Control runs from the refresh layout or the retry button into loadData, which sends
 * the adapter's paging values plus the extra query pairs through HttpUtils. The response comes
 * back to onDataLoaded or onDataError, and both update the same shared adapter and state layout.
 * Each JSON row becomes an EntityEvaluateList that Holder binds to an item view.
 */
package com.meldano.app.ui.organ

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.binding.AcEvaluateListBinding
import com.meldano.app.binding.EvaluateList2Binding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.ToolbarUtil
import com.meldano.app.utils.UtilsK
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.RecyclerAdapter
import com.evvelio.alibx.SpanBuilder
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide
import com.evvelio.alibx.toIntOrZero
import org.json.JSONObject

class AcEvaluateList : BaseActivity() {

    private val binding by lazy { AcEvaluateListBinding.inflate(layoutInflater) }
    /**
     * Built lazily on first use, so the refresh layout and the RecyclerView set up in onCreate
     * share this one instance; each row view comes from a Holder created for the parent ViewGroup.
     */
    private val adapter by lazy { RecyclerAdapter<EntityEvaluateList> { Holder(it) } }

    /**
     * Keys and values are parallel lists. queryKeys and queryValues are appended after the two paging
     * entries, so they must match in length and order or names and values will pair up wrongly.
     */
    private fun loadData(isRefresh: Boolean) {
        HttpUtils.requestBaseLists("evaluate",
            mutableListOf("page_index", "page_size").apply { addAll(queryKeys) },
            mutableListOf<Any>(
                adapter.paging().pageIndex(isRefresh), adapter.paging().pageSize()
            ).apply { addAll(queryValues) },
            { onDataLoaded(isRefresh, it) }, { onDataError(isRefresh, it) }
        )
    }

    /**
     * The "content" array is parsed row by row into EntityEvaluateList. A refresh replaces the
     * list and a load-more appends to it, and either way the state layout switches to showing the
     * content.
     */
    private fun onDataLoaded(isRefresh: Boolean, bean: BaseBean2?) {
        val content = bean?.data?.optJSONArray("content")
        val items = content?.let { JsonArrayUtil.parseList(it) { obj -> EntityEvaluateList(obj) } }
        if (isRefresh) adapter.setData(items)
        else adapter.addData(items)
        binding.stateLayout.showContent()
    }

    /**
     * A failure ends the refresh or load-more; only a failed refresh switches the whole page to the
     * error state, so a failed load-more keeps the rows already loaded.
     */
    private fun onDataError(isRefresh: Boolean, err: String?) {
        adapter.loadFailed(isRefresh)
        if (isRefresh) binding.stateLayout.showError()
        ToastUtils.show(err)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(true)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initImmersionBar().init()
        // The toolbar title comes from the "title" query parameter when one is present, and
        // otherwise falls back to a fixed default.
        ToolbarUtil.setupCloseToolbar(binding.toolbar, this, getQueryParam("title") ?: "评价")
        // Retry restarts from a refresh, because onDataError shows the error page only for failed
        // refreshes.
        binding.stateLayout.setOnRetryListener {
            loadData(true)
        }
        binding.smartRefreshLayout.apply {
            setOnRefreshListener { onRefresh(it) }
            setOnLoadMoreListener { onLoadMore(it) }
            UtilsK.bindRefreshLayout(this, adapter)
        }
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@AcEvaluateList)
            adapter = this@AcEvaluateList.adapter
        }
        // The first load runs after the adapter is attached, so the first page lands in a list
        // that is already on screen.
        loadData(true)
    }

    companion object {

        /**
         * Holds one evaluation row; every field is a nullable string set by parseFields.
         */
        open class EntityEvaluateList(json: JSONObject? = null) : JsonArrayUtil(json, true) {
            var id: String? = null
            var service_id: String? = null
            var service_name: String? = null
            var score: String? = null
            var content: String? = null
            var create_date: String? = null
            var create_date_format: String? = null
            var user_id: String? = null
            var name: String? = null
            var avatar: String? = null
            var type: String? = null
            var type_name: String? = null

            /**
             * This uses org.json optString, so a missing key gives an empty string, while a null
             * json sets every field to null.
             */
            fun parseFields(json: JSONObject?) {
                id = json?.optString("id")
                service_id = json?.optString("service_id")
                service_name = json?.optString("service_name")
                score = json?.optString("score")
                content = json?.optString("content")
                create_date = json?.optString("create_date")
                create_date_format = json?.optString("create_date_format")
                user_id = json?.optString("user_id")
                name = json?.optString("name")
                avatar = json?.optString("avatar")
                type = json?.optString("type")
                type_name = json?.optString("type_name")
            }
        }

        class Holder(vp: ViewGroup) : ViewBindingHolder<EntityEvaluateList, EvaluateList2Binding>(
            EvaluateList2Binding.inflate(vp.getLayoutInflater(), vp, false),
            { itemView, i ->
                itemView.apply {
                    ivIcon.glide(i.avatar) { UtilsK.setDefaultAvatar(this) }
                    tvExtra.text = i.name
                    tvExtra2.text = i.create_date_format
                    // The source line reads as the type name, a colon, then the service name.
                    tvSource.text = "${i.type_name}: ${i.service_name}"
                    vRate.rating = i.score.toIntOrZero().toFloat()
                    // Rows of type "20" show a score icon in front of the text; every other type
                    // shows the content as plain text.
                    if (i.type != "20")
                        tvContent.text = i.content
                    else {
                        // 按评分选择评价图标
                        val iconType = i.score.toIntOrZero()
                        // A score of 3 or 4 picks the normal icon and 5 picks the good icon;
                        // anything else, such as 1, 2 or 0, picks the bad icon.
                        val iconRec = when (iconType) {
                            3, 4 -> R.drawable.icon_evaluate_normal2
                            5 -> R.drawable.icon_evaluate_good2
                            else -> R.drawable.icon_evaluate_bad2
                        }
                        // SpanBuilder places the chosen icon image before the content text in the
                        // same TextView.
                        SpanBuilder.with(tvContent).appendImage(iconRec).append("${i.content}").create()
                    }
                }
            })
    }
}
