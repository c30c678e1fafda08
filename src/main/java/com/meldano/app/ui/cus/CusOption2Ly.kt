/*
 * Shows a list of option groups, each cell showing either the group's name or, once a choice is
 * made, the chosen item's name. setData marks items preselected through each group's select value
 * and hands the list to the recycler, which binds every cell through bindItem. Tapping a cell
 * opens a PopOption2Select popup whose result updates the group's flags and items, redraws that
 * cell and fires the observer set by setOptionChangeObserver. getOptionTexts and getSelectedIds
 * read the current state back from the adapter's data in one pass over the groups each.
 */
package com.meldano.app.ui.cus

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.app.R
import com.meldano.app.binding.CusOption2LyBinding
import com.meldano.app.ui.pop.BasePop
import com.meldano.app.ui.pop.PopOption2Select
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.evvelio.recycler.HolderAction
import com.meldano.app.evvelio.recycler.ItemHolder
import com.meldano.widget.lesson.course.OptionGroup

class CusOption2Ly @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // 页面绑定器
    private val viewBinding: CusOption2LyBinding by lazy {
        // The layout is attached to this view on inflation; the first access happens in init, so
        // the binding exists before any public call.
        CusOption2LyBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }

    // 未选择颜色
    private val normalColor: Int by lazy { Color.parseColor("#999999") }

    // 选择颜色
    private val selectedColor: Int by lazy { Color.parseColor("#444444") }

    // 是否已设置数据源
    private var dataLoaded = false

    /**
     * Passes this view explicitly so bindItem can reach its colors and binding from inside the
     * adapter callback.
     */
    private val optionSource by lazy { HolderAction<OptionGroup> { itemHolder -> bindItem(this, context, itemHolder) } }

    init {
        viewBinding.recyclerView.setAdapterSup(OptionGroup(), R.layout.item_child_options2, optionSource)
    }


    // 选项变化监听
    private var optionChangeListener : (()->Unit)? = null

    // 设置选项变化监听
    fun setOptionChangeObserver(lis: (() -> Unit)) {
        this.optionChangeListener = lis
    }

    // 获取所有的选项文字
    fun getOptionTexts(): List<String> {
        val labels = mutableListOf<String>()
        viewBinding.recyclerView.adapterSup.data.forEach { entry ->
            val group = entry as OptionGroup
            // Uses the group's key, not its label, and a null key becomes the text null through
            // the string template.
            labels.add("${group.key}")
        }
        return labels
    }

    // 获取已选择的选项id，未选择的组为空字符串
    fun getSelectedIds(): List<Any> {
        val labels = mutableListOf<Any>()
        viewBinding.recyclerView.adapterSup.data.forEach { entry ->
            val group = entry as OptionGroup
            var isEmpty = true
            // Adds one id per selected item, so a group with two selected items adds two entries;
            // e.g. group A with item 5 selected and group B with none give [5, empty string].
            group.items?.forEach { item ->
                if (item.selected) {
                    isEmpty = false
                    labels.add("${item.id}")
                }
            }
            if (isEmpty) labels.add("")
        }
        return labels;
    }

    // 设置数据，仅需一次
    fun setData(data: MutableList<OptionGroup>?) {
        // Later calls are ignored even with different data, so the first list given stays for the
        // life of the view.
        if (dataLoaded) return
        dataLoaded = true
        // 根据已选择的key进行复位
        data?.let {
            // Only groups with a non-empty select are touched: the first item whose id equals it
            // becomes selected and its name becomes the group label, and a group with no matching
            // item stays unchanged.
            it.filter { group -> EmptyUtils.isNotEmpty(group.select) }.forEach { group ->
                group.items?.let { items ->
                    for (item in items) {
                        if (item.id == group.select) {
                            item.selected = true
                            group.selected = true
                            group.label = item.name
                            break
                        }
                    }
                }
            }
        }
        // The second argument is the group count, e.g. 4 for four groups, or 1 when data is null.
        viewBinding.recyclerView.setGridLayoutManager(
            1,
            data?.let { it.size } ?: 1,
            true,
            true
        ).setNewData(data)
    }

    // 绑定每个选项的列表
    private fun bindItem(ly:CusOption2Ly, context: Context, itemHolder: ItemHolder<OptionGroup>) {
        val holder = itemHolder.holder
        val option = itemHolder.item
        val vLabel = holder.getView<AppCompatTextView>(R.id.tv_title)
        // A selected group shows the chosen item's label in the darker color, otherwise the group
        // name in the lighter one.
        vLabel.text = if(option?.selected == true) option.label else option?.name
        vLabel.setTextColor(if(option?.selected == true) ly.selectedColor else ly.normalColor)

        // 这里是item标题的点击
        holder.itemView.setOnClickListener {
            showOptionPopup(holder, context,  option, ly, it)
        }
    }

    // 显示选项弹窗
    private fun showOptionPopup(holder: BaseViewHolder, context: Context, option: OptionGroup?, ly:CusOption2Ly, v: View) {
        // The arrow icon changes while the popup is open, and resetArrow restores it from the
        // dismiss callback.
        holder.getView<AppCompatImageView>(R.id.trangle).setImageResource(R.drawable.icon_arrow3)
        val pop = PopOption2Select(context, option?.items?.toMutableList()){ k: String?, label: String? ->
                if (option?.label == label) return@PopOption2Select
                // A key of 0, null or empty marks the group unselected, and any other key marks it
                // selected.
                option?.selected = if(k == "0") false else k != null && k.isNotEmpty()
                option?.label = label
                // Every item is reset, leaving selected only those whose id equals the new key.
                option?.items?.forEach { item -> item.selected = item.id == k }
                // Rebinds only this cell so its text and color reflect the new label.
                ly.viewBinding.recyclerView.adapterSup.notifyItemChanged(holder.adapterPosition)

                // 通知内容发生变化了
                ly.optionChangeListener?.invoke()
        }.apply { setDismissCallback { popup->resetArrow(holder, popup)} }
        pop.showPopupWindow(ly.viewBinding.recyclerView)
    }

    private fun resetArrow(holder: BaseViewHolder, pop: BasePop) {
        holder.getView<AppCompatImageView>(R.id.trangle).setImageResource(R.drawable.icon_arrow1)
    }
}
