/*
 * Shows one screen of money entries fetched from the "act_cash_invite_money" call: a total at the
 * top, then titled sections that each hold entries. loadData posts the request behind the loading
 * flag and, on a 200 code, hands the data object to applyData. applyData flattens it into one list
 * of MoneyItem, TitleItem and ItemEntry rows for ItemAdapter. Each row class reports a view type
 * (2, 1, 3) that ItemAdapter maps to its holder. The state layout moves from loading to content on
 * success, or to error on a non-200 code or a failed request.
 */
package com.meldano.app.ui.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.toast.ToastUtils
import com.meldano.app.AppConfig
import com.meldano.app.R
import com.meldano.app.binding.DetailItemTitleBinding
import com.meldano.app.binding.ZxquanBinding
import com.meldano.app.binding.ZxquanDetailItemBinding
import com.meldano.app.binding.ZxquanDetailItemMoneyBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.util.BaseItem
import com.meldano.app.util.BaseListAdapter
import com.meldano.app.util.BaseViewHolder2
import com.meldano.app.utils.ToolbarUtil
import com.evvelio.alibx.JsonArrayUtil.Companion.forEachObject
import com.evvelio.alibx.JsonArrayUtil.Companion.forEachIndexed
import org.json.JSONObject

class AcyZXQuan : BaseActivity() {

    private var layoutManager: LinearLayoutManager? = null
    private var adapter: ItemAdapter? = null

    /**
     * True while a request is in flight. Both result callbacks reset it so later refreshes can run
     * again.
     */
    private var loading = false

    /**
     * The binding is inflated on first access, which is the setContentView call in onCreate.
     */
    private val bindingLazy = lazy {
        ZxquanBinding.inflate(layoutInflater)
    }
    private val binding: ZxquanBinding by bindingLazy
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        initImmersionBar().reset().statusBarColorInt(-1315603).statusBarDarkFont(true).fitsSystemWindows(true).init()
        ToolbarUtil.setupCloseToolbar(binding.toolbar, this, getQueryParam("title") ?: "我的助学券")
        binding.toolbar.setBackgroundColor(0x00FFFFFF)
        // The loading view stays until the first request ends in showContent or showError.
        binding.stateLayout.showLoading()
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener {
            // A pull made during an active request is closed at once instead of sending a second
            // request.
            if (loading) it.finishRefresh() else loadData()
        }
        layoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager
        adapter = ItemAdapter().apply {
            attachRecyclerView(binding.recyclerView)
        }
        loadData()
    }

    private fun loadData() {
        // Drops calls made while a request is pending, so at most one request runs at a time.
        if (loading) return
        loading = true
        HttpUtils.postRequest(AppConfig.API_URL, "act_cash_invite_money", HttpUtils.createParams().build(), object : HttpUtils.ResponseCallback {
            override fun onResponse(data: ByteArray?) {
                loading = false
                // Ends the pull-to-refresh animation when the request came from a refresh. The
                // first automatic load has no animation to end.
                if (binding.refreshLayout.isRefreshing) binding.refreshLayout.finishRefresh()
                val resp = HttpUtils.createResponse(data)
                if (resp.code == 200) {
                    applyData(resp.dataObject)
                } else {
                    binding.stateLayout.showError()
                }
            }

            override fun onError(error: String?) {
                loading = false
                if (binding.refreshLayout.isRefreshing) binding.refreshLayout.finishRefresh()
                ToastUtils.show(error)
                binding.stateLayout.showError()
            }
        })
    }

    /**
     * Builds rows in display order. For content [{title: "A", items: [x, y]}, {title: "", items:
     * [z]}] the list is Money, Title A, x (highlighted), y. The untitled section and its item z
     * are skipped.
     */
    private fun applyData(data: JSONObject) {
        val items = mutableListOf<BaseItem>()
        // The money row is always added, because org.json's optString gives an empty string when
        // the key is missing.
        data.optString("money").run {
            items.add(MoneyItem(this))
        }
        data.optJSONArray("content")?.forEachObject {
            it?.run {
                val title = optString("title")
                if (TextUtils.isEmpty(title)) return@forEachObject
                items.add(TitleItem(title))
                optJSONArray("items")?.forEachIndexed { i, o ->
                    o?.run {
                        items.add(ItemEntry().apply {
                            // Only the first entry of each section gets the highlighted
                            // background.
                            if (i == 0) isHighlighted = true
                            itemId = optString("id")
                            hour = optString("hour")
                            this.title = optString("title")
                            month = optString("month")
                            money = optString("money")
                            desc = optString("desc")
                        })
                    }
                }
            }
        }
        adapter?.setData(items)
        binding.stateLayout.showContent()
    }

    /**
     * View type 1 builds a title holder and 2 a money holder. Any other type, including the 3 of
     * ItemEntry, builds an entry holder. The unchecked cast lets one adapter hold all three item
     * classes.
     */
    private class ItemAdapter : BaseListAdapter<BaseItem>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<BaseItem> {
            return when (viewType) {
                1 -> TitleViewHolder(DetailItemTitleBinding.inflate(LayoutInflater.from(parent.context)))
                2 -> MoneyViewHolder(ZxquanDetailItemMoneyBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                else -> ItemViewHolder(ZxquanDetailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            } as BaseViewHolder2<BaseItem>
        }
    }

    private class MoneyItem(val money: String) : BaseItem() {
        private var type = 2
        override fun getViewType() = type
    }

    private class TitleItem(val title: String) : BaseItem() {
        private var type = 1
        override fun getViewType() = type
    }

    private class ItemEntry : BaseItem() {
        private var type = 3

        var isHighlighted = false
        var itemId: String? = null
        var month: String? = null
        var hour: String? = null
        var title: String? = null
        var desc: String? = null
        var money: String? = null

        override fun getViewType() = type
    }

    private class TitleViewHolder(private val binding: DetailItemTitleBinding) : BaseViewHolder2<TitleItem>(binding.root) {

        private var item: TitleItem? = null

        override fun bind(t: TitleItem, i: Int) {
            item = t
            binding.title.text = item?.title
        }

    }

    private class MoneyViewHolder(private val binding: ZxquanDetailItemMoneyBinding) : BaseViewHolder2<MoneyItem>(binding.root) {

        private var item: MoneyItem? = null

        override fun bind(t: MoneyItem, i: Int) {
            item = t
            binding.tvMoney.text = item?.money
        }

    }

    private class ItemViewHolder(private val binding: ZxquanDetailItemBinding) : BaseViewHolder2<ItemEntry>(binding.root) {

        private var item: ItemEntry? = null

        override fun bind(t: ItemEntry, i: Int) {
            item = t
            // Both branches set the background, since a recycled holder may still carry the
            // highlighted drawable from an earlier row.
            if (item?.isHighlighted == true) {
                binding.root.setBackgroundResource(R.drawable.cffffff_tr12)
            } else {
                binding.root.setBackgroundColor(-1)
            }
            binding.tvMonth.text = item?.month
            binding.tvTitle.text = item?.title
            binding.tvSubtitle.text = item?.hour
            // The amount is shown with a leading plus, so money "50" reads "+50".
            binding.tvMoney.text = "+" + item?.money
            binding.tvDesc.text = item?.desc
        }

    }
}
