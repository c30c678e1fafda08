/*
 * One channel tab of the community feed, listed from bbs_index_v5 in pages of 20. Its first resume
 * runs onLazyLoad, which loads page 1. Pull-down and load-more then call load, which keeps one
 * request in flight, turns each JSON entry into a style item through parseItem, and either
 * replaces or appends the adapter's data. followTopic and followStudent change follow state on the
 * server and then update the shown items in place. Each inner holder class pairs a row binding
 * with its binder through bound. newInstance stores the tab id, which listKey reads lazily.
 */
package com.meldano.app.ui.bbs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.hjq.toast.ToastUtils
import com.meldano.app.AppConfig
import com.meldano.app.binding.BbsListChildBinding
import com.meldano.app.binding.BbsListItemHolderBinding
import com.meldano.app.binding.FollowEmptyBinding
import com.meldano.app.binding.FollowListBinding
import com.meldano.app.binding.FollowRecommBinding
import com.meldano.app.binding.HorizontalRecommBinding
import com.meldano.app.binding.SurBbsSubTitleBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseBindingFragment
import com.meldano.widget.WidgetHelper
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.layoutInflater
import org.json.JSONObject

/**
 * 社区频道页: one channel tab of BbsIndexFragment. Lists the channel's feed from "bbs_index_v5"
 * (sent with the tab id as "tag_id"): posts ("bbs_item") and the recommendation cards, by style.
 */
class FmBbsListChild : BaseBindingFragment<BbsListChildBinding>() {

    /** The tab id this page lists. */
    val listKey: String? by lazy { arguments?.getString("id") }

    /**
     * Built lazily with this fragment, so its holders can reach the follow methods.
     */
    private val adapter by lazy { BbsViewHolderFactory(this) }
    /**
     * Last page loaded successfully; it changes only on success, so a failed load-more asks for
     * the same next page again.
     */
    private var pageIndex = 1
    /**
     * While a request is in flight, any further call to load returns at once, whether it is a
     * refresh or a load-more.
     */
    private var loading = false

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): BbsListChildBinding =
        BbsListChildBinding.inflate(inflater, container, attachToRoot)

    override fun initView() {
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // Hands the refresh layout to the adapter's load-more listener.
        binding?.smartRefreshLayout?.let { adapter.setLoadMoreListener(RefreshStateListener(it)) }
        binding?.smartRefreshLayout?.setOnRefreshListener { load(true) }
        binding?.smartRefreshLayout?.setOnLoadMoreListener { load(false) }
        // Retry from the error state starts again at page 1.
        binding?.stateLayout?.setRetryAction { load(true) }
    }

    override fun onLazyLoad() {
        // The full-page loading state is shown only on the first load and from reloadOnEmpty;
        // pull-down and load-more keep the list visible.
        binding?.stateLayout?.showLoading()
        load(true)
    }

    /** Reloads the first page; a page that shows nothing yet shows the loading state meanwhile. */
    fun reloadOnEmpty() {
        if (adapter.itemCount == 0) binding?.stateLayout?.showLoading()
        load(true)
    }

    private fun load(refresh: Boolean) {
        if (loading) return
        loading = true
        // With pageIndex 3 a load-more asks for page 4 with pull_down 0; a refresh always asks for
        // page 1 with pull_down 1.
        val page = if (refresh) 1 else pageIndex + 1
        val params = HttpUtils.createParams()
            .put("page_size", 20)
            .put("page_index", page)
            .put("pull_down", if (refresh) 1 else 0)
            .put("tag_id", listKey)
        HttpUtils.postRequest(AppConfig.baseUrl, "bbs_index_v5", params.build(), object : HttpUtils.ResponseCallback {
            override fun onResponse(data: ByteArray) {
                // Cleared before any result is handled, so a failed response still lets the next
                // load run.
                loading = false
                val response = HttpUtils.createResponse(data)
                if (response.code != 200) {
                    onLoadFailed(refresh, response.msg)
                    return
                }
                val items = mutableListOf<WidgetHelper.StyleItem>()
                val content = response.dataObject?.optJSONArray("content")
                // A missing content array gives zero entries; entries that are not objects, or
                // whose style parseItem does not know, are dropped.
                for (i in 0 until (content?.length() ?: 0)) {
                    content?.optJSONObject(i)?.let { parseItem(it) }?.let { items.add(it) }
                }
                // A refresh sets this back to 1, so the next load-more asks for page 2.
                pageIndex = page
                if (refresh) {
                    // Passes the page's expire value to BbsIndexFragment, or null when the data
                    // object is missing.
                    BbsIndexFragment.saveExpireTime(response.dataObject?.optLong("expire"))
                    adapter.setData(items)
                    binding?.smartRefreshLayout?.finishRefresh()
                    (parentFragment as? BbsIndexFragment)?.setRefreshEnabled(true)
                    // An empty first page shows the empty state instead of an empty list.
                    if (items.isEmpty()) binding?.stateLayout?.showEmpty() else binding?.stateLayout?.showContent()
                } else {
                    adapter.addData(items)
                    // Redraws the whole list after appending the new page.
                    adapter.notifyDataSetChanged()
                    binding?.smartRefreshLayout?.finishLoadMore()
                }
                // Paging stops when a page yields no usable items; that counts after filtering, so
                // a page holding only unknown styles also ends paging.
                binding?.smartRefreshLayout?.setNoMoreData(items.isEmpty())
            }

            override fun onError(error: String?) {
                loading = false
                onLoadFailed(refresh, error)
            }
        })
    }

    private fun onLoadFailed(refresh: Boolean, msg: String?) {
        // Every failure shows its message, whether it came from the server or from the request
        // itself.
        ToastUtils.show(msg)
        if (refresh) {
            binding?.smartRefreshLayout?.finishRefresh(false)
            (parentFragment as? BbsIndexFragment)?.setRefreshEnabled(false)
            // Rows already shown stay visible after a failed refresh; the error state replaces
            // them only when there are none.
            if (adapter.itemCount == 0) binding?.stateLayout?.showError()
        } else {
            binding?.smartRefreshLayout?.finishLoadMore(false)
        }
    }

    /** The entity of one feed entry by its style; styles this page has no row for are left out. */
    private fun parseItem(json: JSONObject): WidgetHelper.StyleItem? = when (json.optString("style")) {
        "bbs_item" -> BbsItem(json)
        "bbs_more" -> BbsHeaderInfo(json)
        "bbs_recommend_users_list" -> RecommendUserList(json)
        "bbs_recommend_tag_list" -> TagList(json)
        "bbs_follow_tag_empty" -> RecommendBanner(json)
        "bbs_follow_find_tag" -> FollowFindSection(json)
        "bbs_sub_title" -> FollowListResponse(json)
        else -> null
    }

    /** Follows the recommended topic, or unfollows it when already followed. */
    fun followTopic(topic: RecommTopic) {
        // A null, empty or "0" collection id means the topic is not followed: following posts type
        // 4 with the topic id, while unfollowing deletes by the collection id.
        val follow = topic.collectionId.isNullOrEmpty() || topic.collectionId == "0"
        val params = HttpUtils.createParams()
        if (follow) params.put("type", "4").put("target_id", topic.id) else params.put("id", topic.collectionId)
        HttpUtils.postRequest(AppConfig.baseUrl, if (follow) "collection_update" else "collection_delete", params.build(),
            object : HttpUtils.ResponseCallback {
                override fun onResponse(data: ByteArray) {
                    val response = HttpUtils.createResponse(data)
                    ToastUtils.show(response.msg)
                    if (response.code != 200) return
                    // A follow stores the id the server returns; a missing key gives "" from
                    // optString, and a missing data object gives "0", and both count as not
                    // followed. An unfollow stores "0".
                    val collectionId = if (follow) response.dataObject?.optString("id") ?: "0" else "0"
                    // The same topic may stand in several cards of this page.
                    adapter.getData().forEach { item ->
                        if (item is TagList) item.tags.filter { it.id == topic.id }.forEach { it.collectionId = collectionId }
                        // Every copy of the topic, in tag lists and in find-topic sections alike,
                        // gets the new id, so all cards agree.
                        if (item is FollowFindSection) item.items.filter { it.id == topic.id }.forEach { it.collectionId = collectionId }
                    }
                    adapter.notifyDataSetChanged()
                }

                override fun onError(error: String?) {
                    ToastUtils.show(error)
                }
            })
    }

    /** Follows the recommended student, or unfollows when already followed. */
    fun followStudent(student: RecommStudent) {
        // 0 means not followed; after a successful call only this object flips between 1 and 0.
        val follow = student.collectionId == 0
        HttpUtils.postRequest(AppConfig.baseUrl, if (follow) "attention_update" else "attention_delete",
            HttpUtils.createParams().put("member_id", student.id).build(),
            object : HttpUtils.ResponseCallback {
                override fun onResponse(data: ByteArray) {
                    val response = HttpUtils.createResponse(data)
                    ToastUtils.show(response.msg)
                    if (response.code != 200) return
                    student.collectionId = if (follow) 1 else 0
                    adapter.notifyDataSetChanged()
                }

                override fun onError(error: String?) {
                    ToastUtils.show(error)
                }
            })
    }

    /**
     * Adapts a binder typed to one binding and one item type to the holder's general signature.
     * The item cast is unchecked, so it relies on the adapter pairing each holder with items of
     * the binder's type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <VB : ViewBinding, E> bound(vb: VB, binder: (BindingViewHolder<*, *>, VB, E) -> Unit) =
        { holder: BindingViewHolder<*, *>, _: ViewBinding, item: WidgetHelper.StyleItem -> binder(holder, vb, item as E) }

    /**
     * Each holder inflates its own row binding by default, not attached to the parent, as
     * RecyclerView expects.
     */
    inner class HolderMore(parent: ViewGroup, vb: SurBbsSubTitleBinding = SurBbsSubTitleBinding.inflate(parent.layoutInflater, parent, false)) :
        BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>(vb, bound(vb, TextItemBinder))

    inner class HolderRecommStudent(parent: ViewGroup, vb: HorizontalRecommBinding = HorizontalRecommBinding.inflate(parent.layoutInflater, parent, false)) :
        BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>(vb, bound(vb, StudentListBinder(this@FmBbsListChild)))

    inner class HolderRecommTopic(parent: ViewGroup, vb: HorizontalRecommBinding = HorizontalRecommBinding.inflate(parent.layoutInflater, parent, false)) :
        BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>(vb, bound(vb, TopicListBinder(this@FmBbsListChild)))

    inner class HolderFollowTagEmpty(parent: ViewGroup, vb: FollowEmptyBinding = FollowEmptyBinding.inflate(parent.layoutInflater, parent, false)) :
        BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>(vb, bound(vb, ButtonItemBinder))

    inner class HolderFollowRecomm(parent: ViewGroup, vb: FollowRecommBinding = FollowRecommBinding.inflate(parent.layoutInflater, parent, false)) :
        BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>(vb, bound(vb, RecommBinder(this@FmBbsListChild)))

    inner class HolderFollowList(parent: ViewGroup, vb: FollowListBinding = FollowListBinding.inflate(parent.layoutInflater, parent, false)) :
        BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>(vb, bound<FollowListBinding, FollowListResponse>(vb, FollowListBinder))

    inner class HolderDefault(parent: ViewGroup, vb: BbsListItemHolderBinding = BbsListItemHolderBinding.inflate(parent.layoutInflater, parent, false)) :
        BindingViewHolder<WidgetHelper.StyleItem, ViewBinding>(vb, bound(vb, BbsItemBinder(this@FmBbsListChild)))

    companion object {
        @JvmStatic
        fun newInstance(id: String?): FmBbsListChild = FmBbsListChild().apply {
            // Arguments are set before the fragment is added, so listKey can read "id" when the
            // first load needs it.
            arguments = Bundle().apply { putString("id", id) }
        }
    }
}
