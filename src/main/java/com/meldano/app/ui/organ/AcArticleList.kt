/*
 * Lists articles from the paged document request in a pull-to-refresh RecyclerView and opens one
 * when it is tapped. loadArticles puts page_index and page_size from the adapter's pager ahead of
 * the screen's query parameters. Results replace the list on refresh and are appended on
 * load-more. Refresh, load-more and retry all go through loadArticles, differing only in the
 * isRefresh flag. Each JSON item becomes an EntityArticleList that Holder binds to a row.
 */
package com.meldano.app.ui.organ

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.meldano.app.bean.BaseBean2
import com.meldano.app.binding.ArticleListBinding
import com.meldano.app.binding.ArticleListHolderBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.UtilsK
import com.meldano.app.utils.setupCloseToolbar
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.RecyclerAdapter
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.display
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.toIntOrZero
import com.evvelio.alibx.setData
import org.json.JSONObject

/**
 * des: 文章列表
 * api: document
 */
class AcArticleList : BaseActivity() {

    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy { ArticleListBinding.inflate(layoutInflater) }
    /**
     * Each new row gets a Holder built for the parent view group passed in.
     */
    private val adapter by lazy {
        RecyclerAdapter<EntityArticleList> {
            Holder(it)
        }
    }


    private fun loadArticles(isRefresh: Boolean) {
        // Keys and values are built in parallel. page_index and page_size come first, then queryKeys
        // and queryValues, so their positions must stay matched.
        val keys = mutableListOf("page_index", "page_size")
        keys.addAll(queryKeys)
        // The page index is chosen by the adapter's pager from isRefresh, so refresh and load-more
        // share this one call.
        val values = mutableListOf<Any>(adapter.pager().pageIndex(isRefresh), adapter.pager().pageSize())
        values.addAll(queryValues)
        HttpUtils.requestBaseLists("document", keys, values, { onArticlesLoaded(isRefresh, it) }, { onArticleLoadError(isRefresh, it) })
    }

    private fun onArticlesLoaded(isRefresh: Boolean, bean: BaseBean2?) {
        val articles =
            bean?.data?.optJSONArray("content")?.let { JsonArrayUtil.parseList(it) { EntityArticleList(it) } }
        // Refresh replaces the rows; load-more appends after the existing ones.
        if (isRefresh) adapter.setData(articles) else adapter.addData(articles)

        // Any successful page, first or later, switches the screen to its content view.
        binding.stateLayout.showContent()
    }

    private fun onArticleLoadError(isRefresh: Boolean, msg: String?) {
        // A failed page ends the refresh or load-more; only a failed refresh switches the whole
        // screen to the error state.
        adapter.loadFailed(isRefresh)
        if (isRefresh) binding.stateLayout.showError()
        ToastUtils.show(msg)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadArticles(true)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        loadArticles(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initImmersionBar().init()

        binding.toolbar.setupCloseToolbar(this, getQueryParam("title") ?: "文章")

        // Retry restarts with a refresh, because a failed refresh is the only case that shows the
        // error state.
        binding.stateLayout.setOnRetry { loadArticles(true) }
        binding.refreshLayout.setOnRefreshListener { refreshLayout -> onRefresh(refreshLayout) }
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout -> onLoadMore(refreshLayout) }
        UtilsK.bindRefreshLayout(binding.refreshLayout, adapter)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // The first load is a refresh, so its failure shows the full-screen error with retry.
        loadArticles(true)
    }

    companion object {

        /**
         * Row model for one article. The constructor hands the JSON to JsonArrayUtil with a true
         * flag, and every field stays null until set.
         */
        open class EntityArticleList : JsonArrayUtil {
            var id: String? = null
            var title: String? = null
            var author: String? = null
            var image: String? = null
            var url: String? = null
            /**
             * Kept as text; Holder converts it to a number only for display.
             */
            var browse_number: String? = null
            var icon: String? = null

            constructor(json: JSONObject? = null) : super(json, true)

            /**
             * Copies each field with optString. A null json makes every field null, while a
             * missing key gives an empty string rather than null.
             */
            fun parseFields(json: JSONObject?) {
                id = json?.optString("id")
                title = json?.optString("title")
                author = json?.optString("author")
                image = json?.optString("image")
                url = json?.optString("url")
                browse_number = json?.optString("browse_number")
                icon = json?.optString("icon")
            }
        }

        class Holder(vp: ViewGroup) :
            ViewBindingHolder<EntityArticleList, ArticleListHolderBinding>(
                ArticleListHolderBinding.inflate(
                    vp.getLayoutInflater(), vp, false
                ),
                { vb, item ->
                    vb.ivCover.display(item.image)
                    vb.tvTitle.text = item.title
                    vb.tvLabel.text = item.author
                    /**
                     * The read count label is followed by browse_number after toIntOrZero, so "12"
                     * shows as 阅读12.
                     */
                    vb.tvNum.text = "阅读" + item.browse_number.toIntOrZero()

                    /**
                     * The badge is visible only for a non-empty icon value, but display is called
                     * with the value either way.
                     */
                    vb.ivAd.isVisible = !item.icon.isNullOrEmpty()
                    vb.ivAd.display(item.icon)

                    /**
                     * The listener is set again on each bind, so a recycled row opens the item it
                     * currently shows.
                     */
                    itemView.setOnClickListener { openArticle(item, it) }
                }
            )

        /**
         * The URL opens with the tapped view's context and the article title; a null view passes a
         * null context.
         */
        private fun openArticle(item: EntityArticleList, view: View?) {
            ViewOpenerHelper.openView(view?.context, item.url, item.title)
        }

    }
}
