/*
 * A FrameLayout that hosts a RecyclerView and shows a list of JSON-built beans as rows of
 * different kinds. Each Bean turns its style string into an ItemType through toItem; entries that
 * are not ItemProviders, or whose style is unknown, produce no row. ItemAdapter picks a row's
 * provider by that ItemType's number and is built with the SurLy2, so its dispatchDataChanged can
 * reach the single data listener. onDataLoaded fills the list page by page, closes the
 * SmartRefreshLayout's refresh or load-more, and updates paging. updateButtonState uses that
 * listener to keep a view's enabled state in step with the rows.
 */
package com.meldano.widget.sur2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.meldano.widget.R
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.meldano.widget.ktx.BindingItemProvider
import com.meldano.widget.ktx.BindingMultiAdapter
import com.meldano.widget.ktx.PageState
import com.meldano.widget.ktx.setLinearLayoutManager
import com.meldano.widget.ktx.updateLoadMore
import com.meldano.widget.sur2.item.ClassEnrollItem
import com.meldano.widget.sur2.item.ClassListItem
import com.meldano.widget.sur2.item.CourseListItem
import com.meldano.widget.sur2.item.EnrollPayTitleItem
import com.meldano.widget.sur2.item.LevelPickerItem
import com.meldano.widget.sur2.item.ModalButtonProvider
import com.meldano.widget.sur2.item.ModalCheckboxProvider
import com.meldano.widget.sur2.item.ModalInputItem
import com.meldano.widget.sur2.item.ModalRadioItem
import com.meldano.widget.sur2.item.OrderHeadTitleItem
import com.meldano.widget.sur2.item.OrderTitleItem
import com.meldano.widget.sur2.item.OrganListItem
import com.meldano.widget.sur2.item.PayTypeItem
import com.meldano.widget.sur2.item.PayTypeTitleItem
import com.meldano.widget.sur2.item.PrivateAgreementItem
import com.meldano.widget.sur2.item.ProvincePickerItem
import com.meldano.widget.sur2.item.RecommendListButtonItem
import com.meldano.widget.sur2.item.ReasonDescribeItem
import com.meldano.widget.sur2.item.ReasonDescribeTitleItem
import com.meldano.widget.sur2.item.ReasonHeadTitleItem
import com.meldano.widget.sur2.item.ReasonStatusTextItem
import com.meldano.widget.sur2.item.ShopDetailTitleItem
import com.meldano.widget.sur2.item.ShopListItem
import com.meldano.widget.sur2.item.StepDirectionItem
import com.meldano.widget.sur2.item.StepListItem
import com.meldano.widget.sur2.item.StepTitleItem
import com.meldano.widget.sur2.item.TeacherItemProvider
import com.meldano.widget.sur2.item.TitleItem
import com.meldano.widget.sur2.item.TitleOnlyItem
import com.meldano.widget.sur2.item.UserHeadItem
import com.meldano.widget.sur2.item.UserItem
import com.meldano.widget.sur2.item.UserListItem
import com.meldano.widget.sur2.item.UserNewsProvider
import com.meldano.widget.sur2.item.VipItemProvider
import com.meldano.widget.evvelio.ItemData
import com.meldano.widget.evvelio.ObjectUtils
import org.json.JSONObject

/**
 * JvmOverloads emits the one-, two- and three-argument constructors, so the view can be inflated
 * from XML as well as created in code.
 */
class SurLy2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set once in init from the inflated layout; if the layout has no recycler_view, it stays null
     * and the list setup is skipped.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * The Java getter is renamed to adapter() so it does not clash on the JVM with the explicit
     * getAdapter() below. The lazy instance is first created in init, during construction.
     */
    @get:JvmName("adapter")
    val adapter: ItemAdapter by lazy { ItemAdapter(this) }

    fun getAdapter(): ItemAdapter = adapter

    /**
     * Only one listener is held; onDataLoaded and ItemAdapter.dispatchDataChanged call it with the
     * full current row list.
     */
    private var dataListener: ((List<Item>) -> Unit)? = null

    init {
        // all_render (default false) chooses between the two layouts and is also passed to the
        // second setLinearLayoutManager call.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SurLy2)
        val allRender = typedArray.getBoolean(R.styleable.SurLy2_all_render, false)
        View.inflate(
            context, if (allRender) R.layout.super_layout2 else R.layout.super_layout2_1, this
        )
        // Recycling must come after every attribute has been read, since the TypedArray must not
        // be used afterwards.
        typedArray.recycle()

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.apply {
            // A local copy is needed because, inside this apply block, a bare adapter would
            // resolve to the RecyclerView's own adapter property.
            val adapter = this@SurLy2.adapter
            setLinearLayoutManager(false, false)
            isFocusableInTouchMode = false
            requestFocus()
            setLinearLayoutManager(false, allRender)
            this.adapter = adapter
        }
    }

    /**
     * Replaces any earlier listener, including the one that updateButtonState installs.
     */
    fun setDataListener(lis: (List<Item>) -> Unit) {
        dataListener = lis
    }

    // Disables the view while any keyed item has no value; re-checked whenever the data changes.
    fun updateButtonState(view: View?) {
        // This replaces any listener set through setDataListener, and only the last view passed
        // here is tracked.
        setDataListener { updateButtonState(view) }

        // A row counts as unfilled only when its key is non-empty and its value is empty; rows
        // without a key never disable the view. For example, rows with key "a", value "x" and key
        // "b", value "" disable it; an empty list leaves it enabled.
        val hasEmptyValue = adapter.data.filter {
            ObjectUtils.isNotEmpty(it.bean.key) && ObjectUtils.isEmpty(it.bean.value)
        }.any()

        view?.isEnabled = !hasEmptyValue
    }

    fun onDataLoaded(
        isRefresh: Boolean,
        datas: List<*>?,
        smartRefresh: SmartRefreshLayout?,
        pageSize: Int? = null
    ) {
        // The last argument caps the item count; null becomes 0, meaning no cap.
        val pageState =
            PageState(maxItems = pageSize ?: 0)
        // Null datas leaves list null. Items that are not ItemProviders, or whose toItem returns
        // null, are dropped, so the list can be shorter than datas.
        val list = datas?.mapNotNullTo(ArrayList<Item>()) { (it as? ItemProvider)?.toItem() }

        adapter.apply {
            // Load-more on the SmartRefreshLayout is switched to the opposite of the adapter's own
            // load-more module, so exactly one of the two is active.
            smartRefresh?.setEnableLoadMore(!this.loadMoreModule.isEnableLoadMore)

            var size = 0
            if (list != null) size = list.size
            if (isRefresh) {
                try {
                    // When a differ exists, this diffs against the current rows. Otherwise getDiffer
                    // throws, or diffing does, and the whole list is replaced; list may be null.
                    getDiffer().let { setDiffNewData(list) }
                } catch (e: Exception) {
                    // The fallback replaces all rows at once; with a null list this empties the
                    // adapter.
                    setNewInstance(list)
                }
                // Refresh is closed in both branches, even when the diff fell back to a full
                // replacement.
                smartRefresh?.finishRefresh(true)
            } else {
                if (list != null) {
                    // On a later page a null list adds nothing, but load-more is still closed
                    // below.
                    addData(list)
                }
                smartRefresh?.finishLoadMore(true)
            }

            // Both the adapter's stored pageState and the local one built from pageSize are
            // passed, along with the possibly null list of this page.
            updateLoadMore(
                this.pageState, list, adapter, isRefresh, smartRefresh, pageState, false
            )

            // The listener receives every row now in the adapter, not just this page, so
            // updateButtonState checks the whole list.
            dataListener?.invoke(adapter.data)
        }
    }

    /**
     * Replaces all rows directly, with no diff and no change to any refresh layout; setData itself
     * does not invoke the data listener.
     */
    fun setData(list: List<Bean>?) {
        adapter.apply {
            setNewInstance(list?.mapNotNullTo(ArrayList<Item>()) { (it as? ItemProvider)?.toItem() })
        }
    }

    /**
     * Built from a JSONObject; with null json all four fields stay null.
     */
    open class Bean(json: JSONObject? = null) : ItemData(json), ItemProvider {
        var style: String? = null
        var key: String? = null
        var value: String? = null
        var name: String? = null

        init {
            // optString gives an empty string for a missing name, so beans built from JSON hold ""
            // rather than null for absent fields.
            json?.apply {
                style = optString("style")
                name = optString("name")
                key = optString("key")
                value = optString("value")
            }
        }

        /**
         * Another name for [value]; both read and write the same field.
         */
        var value2: String?
            get() = value
            set(v) {
                value = v
            }

        /**
         * Maps the style string to a row type; for example "school_enroll_item" gives
         * class_enroll_list_item, view type 20. A null or unlisted style returns null, and callers
         * drop that bean.
         */
        override fun toItem(): Item? {
            return when (style) {
                "modal_item_input" -> Item(ItemType.modal_item_input, this)
                "modal_item_checkbox" -> Item(ItemType.modal_item_checkbox, this)
                "modal_item_radio" -> Item(ItemType.modal_item_radio, this)
                "modal_item_button" -> Item(ItemType.modal_item_button, this)
                "reason_head_title" -> Item(ItemType.reason_head_title, this)
                "reason_describe_title" -> Item(ItemType.reason_describe_title, this)
                "reason_describe_item" -> Item(ItemType.reason_describe_item, this)
                "reason_status_text" -> Item(ItemType.reason_status_text, this)
                "step_list_title" -> Item(ItemType.step_list_title, this)
                "step_list_item" -> Item(ItemType.step_list_item, this)
                "step_list_province_picker" -> Item(ItemType.step_list_province_picker, this)
                "step_list_level_picker" -> Item(ItemType.step_list_level_picker, this)
                "step_list_direction_picker" -> Item(ItemType.step_list_direction_picker, this)
                "class_list_item" -> Item(ItemType.class_list_item, this)
                "user_list_item" -> Item(ItemType.user_list_item, this)
                "organ_enroll_item", "school_enroll_item", "class_enroll_list_item" -> Item(
                    ItemType.class_enroll_list_item, this
                )
                "organ_list_item" -> Item(ItemType.organ_list_item, this)
                "recomment_list_button" -> Item(ItemType.recomment_list_button, this)
                "user_teacher_item" -> Item(ItemType.user_teacher_item, this)
                "private_agreement" -> Item(ItemType.private_agreement, this)
                "user_head" -> Item(ItemType.user_head, this)
                "user_vip" -> Item(ItemType.user_vip, this)
                "user_item" -> Item(ItemType.user_item, this)
                "user_list" -> Item(ItemType.user_list, this)
                "enroll_detail_title" -> Item(ItemType.enroll_detail_title, this)
                "enroll_detail_item_title" -> Item(ItemType.enroll_detail_item_title, this)
                "enroll_detail_item_title_pay" -> Item(ItemType.enroll_detail_item_title_pay, this)
                "course_list_item" -> Item(ItemType.course_list_item, this)
                "shop_list_item" -> Item(ItemType.shop_list_item, this)
                "shop_detail_item_title" -> Item(ItemType.shop_detail_item_title, this)
                "pay_type_title" -> Item(ItemType.pay_type_title, this)
                "pay_type" -> Item(ItemType.pay_type, this)
                "order_detail_head_title" -> Item(ItemType.order_detail_head_title, this)
                "order_detail_title" -> Item(ItemType.order_detail_title, this)
                else -> null
            }
        }
    }

    /**
     * value is the RecyclerView view type used by ItemAdapter.getItemType. The numbers 1 to 34
     * each appear once but not in declaration order, e.g. enroll_detail_title is 22 and the later
     * enroll_detail_item_title is 21. Changing one means changing the provider that reports it.
     */
    enum class ItemType(var value: Int) {
        modal_item_input(1),
        modal_item_checkbox(2),
        modal_item_radio(3),
        modal_item_button(4),
        reason_head_title(5),
        reason_describe_title(6),
        reason_describe_item(7),
        reason_status_text(8),
        step_list_title(9),
        step_list_item(10),
        step_list_province_picker(11),
        step_list_level_picker(12),
        step_list_direction_picker(13),
        class_list_item(14),
        class_enroll_list_item(20),
        enroll_detail_title(22),
        enroll_detail_item_title(21),
        enroll_detail_item_title_pay(27),
        user_list_item(15),
        organ_list_item(18),
        recomment_list_button(19),
        user_teacher_item(16),
        private_agreement(17),
        user_head(23),
        user_vip(24),
        user_item(25),
        user_list(26),
        course_list_item(28),
        shop_list_item(31),
        order_detail_head_title(32),
        order_detail_title(33),
        shop_detail_item_title(34),
        pay_type_title(29),
        pay_type(30),
    }

    /**
     * Holds the SurLy2 so it can reach the private dataListener, which a nested class may read.
     */
    class ItemAdapter(private val surLy2: SurLy2) : BindingMultiAdapter<Item>() {
        override fun getItemType(data: List<Item>, position: Int): Int {
            // The row's view type is the ItemType number, not its ordinal. It has to equal the
            // itemViewType of one provider registered in init.
            return data[position].itemType.value
        }

        /**
         * The paging state of this list.
         */
        fun getStateLayout(): PageState = pageState

        /**
         * Does nothing when no listener is set; otherwise passes the current full row list.
         */
        fun dispatchDataChanged() {
            surLy2.dataListener?.invoke(this.data)
        }

        /**
         * Each provider here supplies its own view type. The set must cover every
         * ItemType that toItem can produce.
         */
        init {
            // Each provider is given this adapter when it is created.
            addItemProvider(ModalInputItem(this))
            addItemProvider(ModalCheckboxProvider(this))
            addItemProvider(TitleOnlyItem(this))
            addItemProvider(TitleItem(this))
            addItemProvider(ModalRadioItem(this))
            addItemProvider(ModalButtonProvider(this))
            addItemProvider(ReasonDescribeItem(this))
            addItemProvider(ReasonDescribeTitleItem(this))
            addItemProvider(ReasonHeadTitleItem(this))
            addItemProvider(ReasonStatusTextItem(this))
            addItemProvider(StepListItem(this))
            addItemProvider(StepTitleItem(this))
            addItemProvider(StepDirectionItem(this))
            addItemProvider(LevelPickerItem(this))
            addItemProvider(ProvincePickerItem(this))
            addItemProvider(ClassListItem(this))
            addItemProvider(ClassEnrollItem(this))
            addItemProvider(UserListItem(this))
            addItemProvider(OrganListItem(this))
            addItemProvider(RecommendListButtonItem(this))
            addItemProvider(TeacherItemProvider(this))
            addItemProvider(PrivateAgreementItem(this))
            addItemProvider(UserHeadItem(this))
            addItemProvider(VipItemProvider(this))
            addItemProvider(UserItem(this))
            addItemProvider(UserNewsProvider(this))
            addItemProvider(EnrollPayTitleItem(this))
            addItemProvider(CourseListItem(this))
            addItemProvider(PayTypeItem(this))
            addItemProvider(PayTypeTitleItem(this))
            addItemProvider(ShopListItem(this))
            addItemProvider(ShopDetailTitleItem(this))
            addItemProvider(OrderHeadTitleItem(this))
            addItemProvider(OrderTitleItem(this))
        }
    }

    /**
     * The bean is held by reference, so a value written through a row is the same value
     * updateButtonState later reads.
     */
    class Item(val itemType: ItemType, val bean: Bean)

    /**
     * Returning null means the object produces no row.
     */
    interface ItemProvider {
        fun toItem(): Item?
    }

    // The view type and the layout resource of the row.
    abstract class AdapterItemHolder(
        val itemAdapter: ItemAdapter,
        private val viewType: Int,
        private val layoutRes: Int
    ) :
        BaseItemProvider<Item>() {
        /**
         * Must equal the value of the ItemType whose rows this holder draws, or getItemType will
         * not find it.
         */
        override val itemViewType: Int get() = viewType
        override val layoutId: Int get() = layoutRes
    }

    /**
     * The factory inflates the row's ViewBinding from the inflater and parent it is given.
     */
    abstract class BindingItemHolder<VB : ViewBinding>(
        val itemAdapter: ItemAdapter,
        private val viewType: Int,
        factory: (inflater: LayoutInflater, parent: ViewGroup) -> VB
    ) :
        BindingItemProvider<Item, VB>(factory) {
        /**
         * Same rule as AdapterItemHolder: this has to match an ItemType value.
         */
        override val itemViewType: Int get() = viewType
    }
}
