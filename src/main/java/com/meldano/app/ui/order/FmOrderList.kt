/*
 * Shows one tab of the user's orders, either shop orders or course orders, as a paged list and
 * lets each row act on its order. The fragment requests a page from the server, turns each JSON
 * object in the response's content array into a shop or course entity, and hands them to a
 * multi-type adapter whose view type picks the row holder. Row holders call their own order
 * endpoints and, on success, patch that entity's fields and rebind only that row. Page one is
 * reloaded on pull-to-refresh, on retry, on a matching broadcast, after a bus delete empties the
 * list, and on resume when the list is empty.
 */
package com.meldano.app.ui.order

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.bean.Order
import com.meldano.app.bean.User
import com.meldano.app.binding.FmOrderListBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseBindingFragment
import com.meldano.app.ui.personal.AcyPersonal
import com.meldano.app.ui.pop.CommPop
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.UtilsK
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.binding.MulSur2CourseListItemBinding
import com.meldano.widget.binding.ShopListItemBinding
import com.evvelio.alibx.ItemViewType
import com.evvelio.alibx.MultiTypeAdapter
import com.evvelio.alibx.layoutInflater
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.JsonArrayUtil
import org.json.JSONObject

/**
 * The adapter's items() list is the only copy of the rows; loading, removal and the row holders
 * all read and change that same list.
 */
class FmOrderList : BaseBindingFragment<FmOrderListBinding>() {

    /**
     * True only when the "tab" argument is exactly 1; missing arguments or any other value select
     * the course list.
     */
    private val shopTab by lazy { arguments?.getInt("tab") == 1 }
    /**
     * Resolved once and handed to every course row holder, which uses it to decide whose profile
     * the avatar opens.
     */
    private val currentUser by lazy { User.getInstance(context) }
    private val refreshReceiver by lazy { OrderRefreshReceiver() }
    /**
     * onCreateViewHolder indexes values() by viewType, so the constant order of OrderItemType is
     * what maps a view type to its holder, and each constant needs its own branch in the when.
     */
    private val adapter by lazy {
        object : MultiTypeAdapter<OrderItemType>(OrderItemType.values()) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewBindingHolder<ItemViewType, *> =
                when (OrderItemType.values()[viewType]) {
                    OrderItemType.course_list_item -> CourseOrderViewHolder(parent, currentUser)
                    OrderItemType.shop_list_item -> ShopOrderViewHolder(parent)
                }
        }
    }

    /**
     * Each tab listens on its own bus key, so a delete posted for shop orders never touches the
     * course list and the reverse. The fragment is the lifecycle owner of both subscriptions.
     */
    private fun registerDeleteObservers() {
        if (shopTab) {
            LiveEventBus.get("FmOrderList_del", String::class.java).observe(this) { id ->
                removeShopOrder(id)
            }
        } else {
            LiveEventBus.get("FmOrderList_del1", String::class.java).observe(this) { id ->
                removeCourseOrder(id)
            }
        }
    }

    private fun removeCourseOrder(id: String?) {
        // Removes only the first row whose id matches; a null id matches a row whose id is also
        // null. The return inside the inline forEachIndexed leaves the whole method right after
        // removeAt, so iteration never continues over the shortened list.
        adapter.items().forEachIndexed { index, item ->
            if (item is CourseOrderEntity && item.id == id) {
                adapter.items().removeAt(index)
                adapter.notifyItemRemoved(index)
                // An emptied list reloads page one, which also decides whether the empty view
                // appears.
                if (adapter.items().isEmpty()) loadOrders(true)
                return
            }
        }
    }

    /**
     * Same flow as removeCourseOrder but for shop entities; course rows are skipped even when
     * their id matches.
     */
    private fun removeShopOrder(id: String?) {
        adapter.items().forEachIndexed { index, item ->
            if (item is XiaomaipuOrderEntity && item.id == id) {
                adapter.items().removeAt(index)
                adapter.notifyItemRemoved(index)
                if (adapter.items().isEmpty()) loadOrders(true)
                return
            }
        }
    }

    private fun loadOrders(isRefresh: Boolean) {
        // The tab argument is also sent, defaulting to 0, so the server sees the same tab value
        // that chose this action.
        val action = if (shopTab) "shop_order_list" else "subscribe"
        // The page index comes from the adapter's paging with isRefresh passed in, and both
        // callbacks carry isRefresh on so the result later replaces or appends.
        HttpUtils.requestBaseLists(
            action,
            listOf("tab", "page_index", "page_size"),
            listOf(
                arguments?.getInt("tab", 0) ?: 0,
                adapter.paging.getPageIndex(isRefresh),
                adapter.paging.pageSize
            ),
            { onOrdersLoaded(isRefresh, it) },
            { onOrdersError(isRefresh, it) }
        )
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean) =
        FmOrderListBinding.inflate(inflater, container, attachToRoot)

    override fun initView() {
        // The analytics event fires only on the course tab.
        if (!shopTab) AnalyticsUtil.onEvent("myorder")

        // Retry from the error page always reloads from page one.
        binding?.stateLayout?.setRetryAction { loadOrders(true) }
        binding?.smartRefreshLayout?.run {
            setOnRefreshListener { onRefreshTriggered(it) }
            setOnLoadMoreListener { onLoadMoreTriggered(it) }
            UtilsK.instance.bindRefreshLayout(this, adapter)
        }
        binding?.recyclerView?.run {
            layoutManager = LinearLayoutManager(this@FmOrderList.context)
            adapter = this@FmOrderList.adapter
            addItemDecoration(ItemSpacingDecoration())
        }
        binding?.emptyView?.apply {
            vb.titleText.text = "暂无购买记录"
            vb.imageView.setImageResource(R.drawable.empty_icon4)
            // Hidden until the first refresh result decides whether the list is empty.
            visibility = View.GONE
        }
        registerDeleteObservers()
        loadOrders(true)
        // A matching broadcast starts the refresh layout's refresh with no delay, which runs the
        // refresh listener set above and so reloads page one.
        refreshReceiver.register(context) {
            binding?.smartRefreshLayout?.autoRefresh(0)
        }
    }

    private fun onOrdersLoaded(isRefresh: Boolean, result: BaseBean2?) {
        val root = result?.data
        val array = root?.optJSONArray("content")
        // Any missing link (no result, no data object or no content array) yields null, treated
        // below as an empty page rather than an error. The type choice is per object, not per tab:
        // an object without a cancel_button key becomes a course entity even on the shop tab.
        val items = if (result != null && root != null && array != null) {
            // Shop orders carry a cancel button, course orders do not
            JsonArrayUtil.parseList(array) { json ->
                if (json.has("cancel_button")) XiaomaipuOrderEntity(json) else CourseOrderEntity(json)
            }
        } else {
            null
        }

        if (isRefresh) {
            // A refresh replaces the whole list, so a null page clears it; a load-more appends, so
            // a null page adds nothing.
            adapter.setData((items ?: mutableListOf<ItemViewType>()) as MutableList<ItemViewType>)
        } else {
            adapter.addData((items ?: mutableListOf<ItemViewType>()) as MutableList<ItemViewType>)
        }

        // Empty-state handling runs only on refresh, the only case where this response alone
        // decides the whole list.
        if (isRefresh) {
            val emptyView = binding?.emptyView
            emptyView?.visibility = if (adapter.items().isEmpty()) View.VISIBLE else View.GONE

            // When this yields null, the empty view keeps the text and image set in initView.
            val emptyBtn = result?.data?.let { data -> JsonArrayUtil.parseObject(data, "empty_button") { json -> EmptyButton(json) } }
            if (emptyBtn != null) {
                binding?.emptyView?.setEmptyText(emptyBtn.name) {
                    ViewOpenerHelper.openUrl(context, emptyBtn.url)
                }
            }
        }
        // Content is shown after every successful callback, even one with no data, which also
        // clears an earlier error page.
        binding?.stateLayout?.showContent()
    }

    private fun onOrdersError(isRefresh: Boolean, msg: String?) {
        // The adapter is told whether the first or a later page failed; only a failed refresh
        // swaps in the error page, so a failed load-more keeps the rows already shown.
        adapter.loadFailed(isRefresh)
        if (isRefresh) binding?.stateLayout?.showError()
        ToastUtils.show(msg)
    }

    private fun onRefreshTriggered(refreshLayout: RefreshLayout) {
        loadOrders(true)
    }

    private fun onLoadMoreTriggered(refreshLayout: RefreshLayout) {
        loadOrders(false)
    }

    override fun onDestroy() {
        // Runs before super; a receiver that never got registered, for instance because context
        // was null then, makes unregisterReceiver throw, which unregister catches.
        refreshReceiver.unregister(context)
        super.onDestroy()
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()
        // Page one is reloaded on resume only when isFirstLoad() is false and the list is null or
        // empty; a list with rows is left as it is.
        if (!isFirstLoad() && adapter.items().isNullOrEmpty()) {
            loadOrders(true)
        }
    }

    /**
     * Each entity reports one of these constants as itemViewType, which routes it to its holder.
     */
    private enum class OrderItemType {
        course_list_item,
        shop_list_item
    }

    /**
     * A shop order row routed to ShopOrderViewHolder; cancel_button and pay_button hold button
     * labels, and a blank label hides that button.
     */
    class XiaomaipuOrderEntity(json: JSONObject) : JsonArrayUtil(json, true), ItemViewType {
        override var itemViewType: Enum<*> = OrderItemType.shop_list_item
        var id: String? = null
        var url: String? = null
        var avatar: String? = null
        var name: String? = null
        var price: String? = null
        var price_number: String? = null
        var title: String? = null
        var more: String? = null
        var more_url: String? = null
        var count_format: String? = null
        var create_date: String? = null
        var state: String? = null
        var state_code: String? = null
        var style: String? = null
        var cancel_button: String? = null
        var pay_button: String? = null
    }

    /**
     * A course order row routed to CourseOrderViewHolder. Besides display fields it holds the
     * optional server dialogs and the ids used for profile links.
     */
    class CourseOrderEntity(json: JSONObject) : JsonArrayUtil(json, true), ItemViewType {
        override var itemViewType: Enum<*> = OrderItemType.course_list_item
        var id: String? = null
        var url: String? = null
        var avatar: String? = null
        var name: String? = null
        var is_teach: String? = null
        var number: String? = null
        var price: String? = null
        var type: String? = null
        var title: String? = null
        var create_date: String? = null
        var state: String? = null
        var state_code: String? = null
        var evaluate_number: String? = null
        var evaluate_id: String? = null
        var evaluate_state: String? = null
        var price_unit: String? = null
        var evaluate_average: String? = null
        var create_date_format: String? = null
        var description: String? = null
        var pay_button: String? = null
        var single_price: String? = null
        /**
         * When non-null, the cancel button shows these texts and its confirm asks for a refund
         * instead of a plain cancel.
         */
        var refund_toast: Toast? = null
        /**
         * When non-null, the status button shows these texts and its confirm finishes the order
         * whatever is_teach holds.
         */
        var status_toast: Toast? = null
        var teacher_id: String? = null
        var student_id: String? = null

        /**
         * Builds a fresh Order for the pay and evaluate screens; url, type, is_teach, pay_button
         * and both toasts are not copied.
         */
        fun toOrder() = Order().also {
            it.name = name
            it.id = id
            it.teacher_id = teacher_id
            it.student_id = student_id
            it.state = state
            it.price = price
            it.number = number
            it.create_date = create_date
            it.avatar = avatar
            it.evaluate_number = evaluate_number
            it.evaluate_id = evaluate_id
            it.evaluate_state = evaluate_state
            it.evaluate_average = evaluate_average
            it.create_date_format = create_date_format
            it.state_code = state_code
            it.title = title
            it.single_price = single_price
            it.price_unit = price_unit
            it.description = description
        }
    }

    /**
     * Server dialog text: title is the message, cancel and confirm label the two buttons.
     */
    class Toast(json: JSONObject) : JsonArrayUtil(json, true) {
        var title: String? = null
        var cancel: String? = null
        var confirm: String? = null
    }

    /**
     * Label and link for the empty view's action button.
     */
    private class EmptyButton(json: JSONObject) : JsonArrayUtil(json, true) {
        var name: String? = null
        var url: String? = null
    }

    /**
     * Binds a shop order row. The click listeners are set once in init and read item at click
     * time, so a recycled holder acts on whatever it was last bound to.
     */
    class ShopOrderViewHolder(
        parent: ViewGroup
    ) : ViewBindingHolder<ItemViewType, ShopListItemBinding>(
        ShopListItemBinding.inflate(parent.layoutInflater, parent, false),
        { binding, data ->
            val e = data as XiaomaipuOrderEntity
            binding.tvName.text = e.name
            binding.tvTitle.text = e.title
            binding.tvMore.text = e.more
            binding.tvPayDes.text = e.count_format
            binding.tvPrice.text = e.price
            binding.tvPayState.text = e.state
            binding.tvPay.text = e.pay_button
            binding.tvCancel.text = e.cancel_button
            /**
             * Blank or null labels hide the button, so the server decides which actions a row
             * offers.
             */
            binding.tvPay.visibility = if (e.pay_button.isNullOrBlank()) View.GONE else View.VISIBLE
            binding.tvCancel.visibility = if (e.cancel_button.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    ) {
        init {
            vb.tvMore.setOnClickListener { view ->
                if (item == null) return@setOnClickListener
                val e = item as XiaomaipuOrderEntity
                ViewOpenerHelper.openUrl(view.context, e.url)
            }
            itemView.setOnClickListener { view ->
                if (item == null) return@setOnClickListener
                val e = item as XiaomaipuOrderEntity
                ViewOpenerHelper.openUrl(view.context, e.url)
            }
            // Every tap on cancel builds a new dialog, so the click guard below starts fresh each
            // time.
            vb.tvCancel.setOnClickListener { view ->
                CommPop(view.context, "是否确认取消? ", Gravity.CENTER).let { pop ->
                    val btn = pop.findViewById<TextView>(R.id.tv_confirm)
                    btn.text = "确定"
                    // The guard starts at 0, so the first tap always passes; a second tap within
                    // 500 ms, say at 1000 ms and 1300 ms, is dropped.
                    var lastClickTime = 0L
                    btn.setOnClickListener { v ->
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastClickTime > 500) {
                            lastClickTime = currentTime
                            cancelShopOrder()
                            pop.dismiss()
                        }
                    }
                    pop.showPopupWindow()
                }
            }
        }

        private fun cancelShopOrder() {
            // The item is read at confirm time; anything but a shop entity ends here without a
            // request.
            val e = item as? XiaomaipuOrderEntity ?: return
            HttpUtils.requestBaseLists(
                "shop_order_cancel",
                listOf("id"),
                listOf(e.id.toString()),
                { result ->
                    ToastUtils.show(result?.msg)
                    // On success only this entity is patched and its row rebound; the list is not
                    // reloaded.
                    e.state_code = "3"
                    e.state = "已取消"
                    bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
                },
                { error -> ToastUtils.show(error) }
            )
        }
    }

    /**
     * Binds a course order row and handles its detail, profile, status, cancel and evaluate taps,
     * each reading item at click time.
     */
    class CourseOrderViewHolder(
        parent: ViewGroup,
        user: User
    ) : ViewBindingHolder<ItemViewType, MulSur2CourseListItemBinding>(
        MulSur2CourseListItemBinding.inflate(parent.layoutInflater, parent, false),
        { binding, data ->
            val course = data as CourseOrderEntity
            binding.tvName.text = course.name
            binding.tvTitle.text = course.title
            binding.tvDate.text = course.create_date
            /**
             * For example, price 120 with price_unit "/h" shows as "￥120/h", and number 3 shows as
             * "x3".
             */
            binding.tvPrice.text = "￥${course.price}${course.price_unit}"
            binding.tvPayDes.text = "x${course.number}"
            /**
             * Status and evaluate buttons show only when the server sends text for them; the
             * evaluate text later picks the tap action.
             */
            binding.ctvAll.visibility = if (course.state.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.ctvAll.text = course.state
            binding.ctvEva.visibility = if (course.evaluate_state.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.ctvEva.text = course.evaluate_state
        }
    ) {
        init {
            itemView.setOnClickListener { view ->
                if (item !is CourseOrderEntity) return@setOnClickListener
                val e = item as CourseOrderEntity
                // Without a url the native detail screen opens with the order id; a non-blank url
                // opens instead.
                if (e.url.isNullOrBlank()) {
                    view.context.run {
                        startActivity(Intent(view.context, AcOrderDetail::class.java).putExtra("id", e.id.toString()))
                    }
                } else {
                    ViewOpenerHelper.openUrl(view.context, e.url)
                }
            }
            vb.ivAvatar.setOnClickListener { view ->
                if (item !is CourseOrderEntity) return@setOnClickListener
                val e = item as CourseOrderEntity
                // Students open the teacher's profile and other users the student's, each skipped
                // when that id equals "1"; isStudent makes the two checks exclusive, so at most
                // one screen opens.
                if (user.isStudent && e.teacher_id != "1") {
                    view.context.startActivity(Intent(view.context, AcyPersonal::class.java).putExtra("id", e.teacher_id))
                }
                if (!user.isStudent && e.student_id != "1") {
                    view.context.startActivity(Intent(view.context, AcyPersonal::class.java).putExtra("id", e.student_id))
                }
            }
            vb.ctvAll.setOnClickListener { view ->
                if (item !is CourseOrderEntity) return@setOnClickListener
                val e = item as CourseOrderEntity
                // Without server dialog text, only orders with is_teach "1" offer to finish;
                // others get a toast.
                if (e.status_toast == null) {
                    if (e.is_teach == "1") {
                        CommPop(view.context, "确认已上完该老师的全部课程了吗？确认后老师将拿到课时费用。").let { pop ->
                            val btn = pop.findViewById<TextView>(R.id.tv_confirm)
                            btn.text = "确定"
                            var lastClickTime = 0L
                            btn.setOnClickListener { v ->
                                val currentTime = System.currentTimeMillis()
                                if (currentTime - lastClickTime > 500) {
                                    lastClickTime = currentTime
                                    finishOrder()
                                    pop.dismiss()
                                }
                            }
                            pop.showPopupWindow()
                        }
                    } else {
                        ToastUtils.show("还没到上课时间呢")
                    }
                } else {
                    // Server text fills the message and both buttons, and confirming finishes the
                    // order.
                    CommPop(view.context, e.status_toast!!.title.toString(), Gravity.CENTER)
                        .setCancelText(e.status_toast!!.cancel.toString()).let { pop ->
                            val btn = pop.findViewById<TextView>(R.id.tv_confirm)
                            btn.text = e.status_toast!!.confirm.toString()
                            var lastClickTime = 0L
                            btn.setOnClickListener { v ->
                                val currentTime = System.currentTimeMillis()
                                if (currentTime - lastClickTime > 500) {
                                    lastClickTime = currentTime
                                    finishOrder()
                                    pop.dismiss()
                                }
                            }
                            pop.showPopupWindow()
                        }
                }
            }
            vb.ctvCancel.setOnClickListener { view ->
                if (item !is CourseOrderEntity) return@setOnClickListener
                val e = item as CourseOrderEntity
                // A null refund_toast gives a plain cancel; with one, confirming asks for a
                // refund. finishOrder clears refund_toast, so a finished order's cancel button
                // falls back to the plain cancel dialog.
                if (e.refund_toast == null) {
                    CommPop(view.context, "是否确认取消? ", Gravity.CENTER).let { pop ->
                        val btn = pop.findViewById<TextView>(R.id.tv_confirm)
                        btn.text = "确定"
                        var lastClickTime = 0L
                        btn.setOnClickListener { v ->
                            val currentTime = System.currentTimeMillis()
                            if (currentTime - lastClickTime > 500) {
                                lastClickTime = currentTime
                                cancelOrder()
                                pop.dismiss()
                            }
                        }
                        pop.showPopupWindow()
                    }
                } else {
                    CommPop(view.context, e.refund_toast!!.title.toString(), Gravity.CENTER)
                        .setCancelText(e.refund_toast!!.cancel.toString()).let { pop ->
                            val btn = pop.findViewById<TextView>(R.id.tv_confirm)
                            btn.text = e.refund_toast!!.confirm.toString()
                            var lastClickTime = 0L
                            btn.setOnClickListener { v ->
                                val currentTime = System.currentTimeMillis()
                                if (currentTime - lastClickTime > 500) {
                                    lastClickTime = currentTime
                                    refundOrder()
                                    pop.dismiss()
                                }
                            }
                            pop.showPopupWindow()
                        }
                }
            }
            vb.ctvEva.setOnClickListener { view ->
                if (item !is CourseOrderEntity) return@setOnClickListener
                val e = item as CourseOrderEntity
                // The action is chosen by the exact label the server sent as evaluate_state; any
                // other label does nothing.
                when (e.evaluate_state) {
                    "立即支付" -> {
                        // A blank pay_button opens the native pay screen with an Order from
                        // toOrder; a non-blank one is opened as a url.
                        if (e.pay_button.isNullOrBlank()) {
                            view.context.startActivity(Intent(view.context, ACPay::class.java).putExtra("order", e.toOrder()))
                        } else {
                            ViewOpenerHelper.openUrl(view.context, e.pay_button)
                        }
                    }

                    "查看评价" -> {
                        // The evaluation list is keyed by the teacher id, not the order id.
                        view.context.startActivity(Intent(view.context, ACEvaluateList::class.java).putExtra("id", e.teacher_id))
                    }

                    "评价课程", "评价老师", "评价机构" -> {
                        view.context.startActivity(Intent(view.context, ACAddEvaluate::class.java).putExtra("data", e.toOrder()))
                    }
                }
            }
        }

        // Patches only this entity on success: state_code becomes "10", the state text changes and
        // the row is rebound.
        private fun cancelOrder() {
            if (item !is CourseOrderEntity) return
            val e = item as CourseOrderEntity
            HttpUtils.requestBaseLists(
                "subscribe_cancel",
                listOf("id"),
                listOf(e.id.toString()),
                { result ->
                    ToastUtils.show(result?.msg)
                    e.state_code = "10"
                    e.state = "已取消"
                    bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
                },
                { error -> ToastUtils.show(error) }
            )
        }

        // Unlike cancel and refund, the new state comes from the response; optString gives an
        // empty string for a missing key, so a missing evaluate_state hides the evaluate button on
        // rebind. Without a data object the old state stays, yet refund_toast is still cleared.
        private fun finishOrder() {
            if (item !is CourseOrderEntity) return
            val e = item as CourseOrderEntity
            HttpUtils.requestBaseLists(
                "subscribe_finish",
                listOf("id"),
                listOf(e.id.toString()),
                { result ->
                    ToastUtils.show(result?.msg)
                    val data = result?.data
                    if (data != null) {
                        e.state = data.optString("state")
                        e.state_code = data.optString("state_code")
                        e.evaluate_state = data.optString("evaluate_state")
                    }
                    e.refund_toast = null
                    bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
                },
                { error -> ToastUtils.show(error) }
            )
        }

        // On success state_code becomes "11" with a pending-refund text; refund_toast is kept, so
        // the refund dialog stays on the cancel button.
        private fun refundOrder() {
            if (item !is CourseOrderEntity) return
            val e = item as CourseOrderEntity
            HttpUtils.requestBaseLists(
                "subscribe_refund",
                listOf("id"),
                listOf(e.id.toString()),
                { result ->
                    ToastUtils.show(result?.msg)
                    e.state_code = "11"
                    e.state = "退款申请中"
                    bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
                },
                { error -> ToastUtils.show(error) }
            )
        }
    }

    /**
     * Adds 10 dp above every row, the first one included.
     */
    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Density 3.0 gives 30 px; density 2.75 gives 27.5, which toInt truncates to 27.
            outRect.top = (10 * view.resources.displayMetrics.density).toInt()
        }
    }

    /**
     * Relays one broadcast action to the single callback given at register time.
     */
    private class OrderRefreshReceiver : BroadcastReceiver() {
        private var refreshCallback: (() -> Unit)? = null

        /**
         * A null context skips registration but still stores the callback.
         */
        fun register(context: Context?, lis: () -> Unit) {
            val filter = IntentFilter()
            filter.addAction("action_acorder_list_refresh")
            context?.registerReceiver(this, filter)
            refreshCallback = lis
        }

        /**
         * unregisterReceiver throws IllegalArgumentException for a receiver that is not
         * registered; it is caught and printed, so a repeated or unmatched call does not crash.
         */
        fun unregister(context: Context?) {
            try {
                context?.unregisterReceiver(this)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // Intents with no action or any other action are ignored; refreshCallback stays null
            // until register runs.
            if (TextUtils.isEmpty(action)) return
            if (action == "action_acorder_list_refresh") {
                refreshCallback?.invoke()
            }
        }
    }
}
