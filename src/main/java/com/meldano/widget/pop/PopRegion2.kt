/*
 * Two-pane bottom picker. The left list shows CourseCategory items, and exactly one of them is
 * focused through its selected flag. The right list shows the children of the focused category,
 * which can be checked one by one; a child with id "0" at the top acts as "all". All flags live on
 * the list objects passed in, so checks stay in place when the left focus moves. The constructor
 * wires reset, submit and both adapters, then clears every flag and applies selectedIds. It then
 * picks the left focus from leftIds, else defaultLeftId, else the first row, and finally sets the
 * left items. Submit reports either the focused first row alone or the checked children as
 * comma-separated strings through lis.
 */
package com.meldano.widget.pop

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.meldano.widget.R
import com.meldano.widget.course.CourseCategory
import com.meldano.widget.course.CourseCategory.CourseSubcategory
import com.meldano.widget.binding.PopRegionBinding
import com.meldano.widget.evvelio.ObjectUtils
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 * @param defaultLeftId 默认获取焦点的节点
 * @param list 分类列表 一级
 * @param leftIds 已经选中的列表 一级
 * @param selectedIds 已经选中的列表，子集 二级
 */
class PopRegion2(
    context: Context?,
    defaultLeftId: String?,
    list: List<CourseCategory>?,
    leftIds: String?,
    selectedIds: String?,
    lis: (String, String?, String?) -> Unit
) : BasePop(context) {
    lateinit var viewBinding: PopRegionBinding
    /**
     * Lazy, so the adapters are only looked up after setupAdapter has run; this happens on the
     * first click.
     */
    private val leftAdapter by lazy { viewBinding.prvL.getAdapterSup(CourseCategory()) }
    private val rightAdapter by lazy { viewBinding.prvR.getAdapterSup(CourseSubcategory()) }

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        // Unchecks the children of every category, not only the ones shown. The left focus stays
        // as it is.
        viewBinding.lyReset.setOnClickListener {
            leftAdapter.data.forEach { category ->
                category.children?.forEach { subcategory ->
                    subcategory.selected = false
                }
            }
            rightAdapter.notifyDataSetChanged()
        }
        val submit = viewBinding.btnSubmit
        var lastSubmitTime = 0L
        submit.setOnClickListener {
            // 防止500毫秒内重复点击
            val now = System.currentTimeMillis()
            // Ignores a submit that comes within 500 ms of the last accepted one.
            if (now - lastSubmitTime > 500L || submit is Checkable) {
                lastSubmitTime = now
                val ids = StringBuilder()
                val idChildren = StringBuilder()
                val labels = StringBuilder()
                // 全部选中
                val idAll: CourseCategory? = leftAdapter.data.getOrNull(0)
                // The left selected flag marks focus, so this fires when the first category is the
                // focused row. Then lis gets its id (empty if null), null children and its name,
                // and no child is checked.
                if (idAll?.selected == true) {
                    lis.invoke(idAll.id ?: "", null, idAll.name)
                    dismiss()
                } else {
                    leftAdapter.data.forEach { category ->
                        val children = category?.children
                        var selected = false
                        if (category != null && children != null) {
                            val filter = children.filter { it.selected }
                            filter.forEach {
                                // A checked "all" child stands for its whole category, so the
                                // category's name and id are used. For example, category 5 "East"
                                // with "all" checked adds "5" to idChildren and "East" to labels.
                                if (it.id == "0") {
                                    if (labels.isNotEmpty()) labels.append(",")
                                    labels.append(category.name)
                                    if (idChildren.isNotEmpty()) idChildren.append(",")
                                    idChildren.append(category.id)
                                } else {
                                    if (labels.isNotEmpty()) labels.append(",")
                                    labels.append(it.name)
                                    if (idChildren.isNotEmpty()) idChildren.append(",")
                                    idChildren.append(it.id)
                                }
                                selected = true
                            }
                        }
                        // Each category with at least one checked child adds its own id once to
                        // ids, whatever the number of checked children.
                        if (selected) {
                            if (ids.isNotEmpty()) ids.append(",")
                            ids.append(category?.id)
                        }
                    }
                    lis.invoke(ids.toString(), idChildren.toString(), labels.toString())
                    dismiss()
                }
            }
        }

        val color = Color.parseColor("#f6f6f6")
        viewBinding.prvL.setupAdapter(CourseCategory(), R.layout.item_pop_region_l) { holder -> with(holder) {
            // 设置TEXT显示
            viewHolder.getView<TextView>(R.id.tv_title).apply {
                text = item?.name
                setBackgroundColor(
                    if (item?.selected == true) Color.WHITE else color
                )
            }
            // 点击事件
            val itemView = viewHolder.itemView
            var lastClickTime = 0L
            itemView.setOnClickListener {
                // 防止500毫秒内重复点击
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 500L || itemView is Checkable) {
                    lastClickTime = now
                    // Matching is by name, so every row with the same name as the clicked one
                    // becomes focused too.
                    viewBinding.prvL.getAdapterSup(CourseCategory()).data.forEach {
                        it.selected = it.name == item?.name
                    }
                    viewBinding.prvL.adapter?.notifyDataSetChanged()
                    // The right list is swapped for the same child objects, so earlier checks in
                    // that category show again.
                    viewBinding.prvR.setItems(item?.children)
                }
            }
        } }
        viewBinding.prvR.setupAdapter(CourseSubcategory(), R.layout.item_pop_region_r) { holder -> with(holder) {
            // 设置TEXT显示
            viewHolder.getView<TextView>(R.id.tv_title).apply {
                text = item?.name
                isSelected = item?.selected ?: false
            }
            viewHolder.getView<ImageView>(R.id.iv_state)
                .isSelected = item?.selected ?: false

            // 点击事件
            val itemView = viewHolder.itemView
            var lastClickTime = 0L
            itemView.setOnClickListener {
                // 防止500毫秒内重复点击
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 500L || itemView is Checkable) {
                    lastClickTime = now
                    // Clicking the unchecked "all" row at position 0 clears other checks before
                    // the toggle below checks it.
                    if (viewHolder.adapterPosition == 0) {//点击全 且 未选中
                        if (item?.id == "0"
                            && item?.selected == false
                        ) {
                            val dataR = viewBinding.prvL.getAdapterSup(CourseCategory()).data
                            val firstR = dataR[0]
                            // When the first left category has id "0" and is focused, every child
                            // of every category is cleared. Otherwise only the children shown on
                            // the right are cleared.
                            if (firstR.selected && firstR.id == "0") {
                                dataR.forEach { category ->
                                    category.children?.forEach { sub ->
                                        sub.selected = false
                                    }
                                }
                            } else {
                                viewBinding.prvR.getAdapterSup(CourseSubcategory()).data.forEach {
                                    it.selected = false
                                }
                            }
                            viewBinding.prvR.adapterSup.notifyDataSetChanged()
                        }
                    }
                    // 点击非 全
                    if (viewHolder.adapterPosition != 0) {
                        if (item?.selected == false) {
                            // Checking any other child unchecks the first row, which assumes that
                            // row is the "all" item and that the list is not empty.
                            viewBinding.prvR.getAdapterSup(CourseSubcategory()).data[0].apply {
                                selected = false // 全 取消选中
                                viewBinding.prvR.adapterSup.notifyItemChanged(0)
                            }
                        }
                    }
                    // 切换选中状态
                    item
                        ?.let { it.selected = !it.selected }

                    // The toggle comes after the clearing above, so a click on "all" ends with
                    // only "all" checked.
                    viewBinding.prvR.adapterSup.notifyItemChanged(viewHolder.adapterPosition)
                }
            }
        } }

        // 设置默认数据
        list?.forEach {
            it.selected = false
            it.children?.forEach { subcategory ->
                subcategory.selected = false
            }
        }
        // 二级选中数据
        val splitIds = selectedIds?.split(",")
        // Subcategory flags are applied only when the split result passes
        // ObjectUtils.isAllNotEmpty.
        if (ObjectUtils.isAllNotEmpty(splitIds)) {
            list?.forEach categories@{ category ->
                category.children?.forEach children@{ subcategory ->
                    splitIds?.forEach {
                        // A category id among selectedIds checks the child being examined, which
                        // is the first child, and skips the other children of that category.
                        if (it == category.id) {
                            subcategory.selected = true
                            return@categories
                        }
                        // A child id match checks that child and moves on to the next one.
                        if (it == subcategory.id) {
                            subcategory.selected = true
                            return@children
                        }
                    }
                }
            }
        }
        viewBinding.prvL.apply {
            list?.let {
                // Only the first id in leftIds is used for the focus.
                val leftId = leftIds?.split(",")?.get(0)
                val leftIndex = if (leftId == null) -1 else list.indexOfFirst { it.id == leftId }
                if (leftIndex >= 0) {
                    list[leftIndex].selected = true
                    viewBinding.prvR.setItems(list[leftIndex].children)
                    // 非最后一项则自动滚动
                    val reversedIndex = list.size - 1 - leftIndex
                    // Scrolls three rows past the focused one so that it is not left at the bottom
                    // edge, and stops at the last row. With 10 rows and focus 2: 10 − 1 − 2 = 7 >
                    // 3, so the target is 5. With focus 8 the target is 9.
                    val target = if (reversedIndex > 3) leftIndex + 3 else list.size - 1
                    viewBinding.prvL.smoothScrollToPosition(target)
                } else {
                    // 没找到 判断默认选中
                    if (defaultLeftId.isNullOrEmpty()) {
                        // With neither a match nor a default, the first category gets focus, and
                        // the right list stays empty if there are no categories.
                        list.getOrNull(0)?.selected = true
                        viewBinding.prvR.setItems(list.getOrNull(0)?.children)
                    } else {
                        // When the default id is not found, no row is focused and the right list
                        // is not filled.
                        val index = list.indexOfFirst { it.id == defaultLeftId }
                        if (index >= 0) { // 判断默认选中
                            list.getOrNull(index)?.selected = true
                            viewBinding.prvR.setItems(list.getOrNull(index)?.children)
                            // 非最后一项则自动滚动
                            val reversedIndex = list.size - 1 - index
                            val target = if (reversedIndex > 3) index + 3 else list.size - 1
                            viewBinding.prvL.smoothScrollToPosition(target)
                        }
                    }
                }
            }
        }.setItems(list)

    }

    override fun onCreateShowAnimation(width: Int, height: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    }

    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
    }

    private fun createContentView(): View {
        viewBinding = PopRegionBinding.inflate(LayoutInflater.from(context))
        return viewBinding.root
    }
}
