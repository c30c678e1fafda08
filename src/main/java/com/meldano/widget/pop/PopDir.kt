/*
 * Bottom popup with a three-column grid of CourseCategory items that can each be toggled on or
 * off. The selection is kept in the selected flag of the CourseCategory objects passed in, so
 * those objects are changed in place. The constructor inflates the binding, sizes the root from
 * the item count, and wires the confirm button and item toggles. It then clears every flag and
 * sets the ones named in the comma-separated id before giving the list to the adapter. Confirm
 * joins the ids and names of the selected items with commas, passes both strings to lis and
 * dismisses; tv_cancel is handed to bindDismissClicks.
 */
package com.meldano.widget.pop

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meldano.widget.DensityUtils
import com.meldano.widget.R
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.course.CourseCategory
import com.meldano.widget.binding.PopDirBinding
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import kotlin.math.max

class PopDir(
    context: Context?,
    list: MutableList<CourseCategory>?,
    id: String?,
    lis: (String, String) -> Unit
) : BasePop(context) {
    lateinit var viewBinding: PopDirBinding

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        bindDismissClicks(R.id.tv_cancel)

        // The height depends only on the number of items, so it can be set before the adapter
        // exists; a null list leaves the layout height as it is.
        adjustHeight(3, list?.size)
        val confirm = viewBinding.tvConfirm
        var lastConfirmTime = 0L
        confirm.setOnClickListener {//确认
            // 防止500毫秒内重复点击
            val now = System.currentTimeMillis()
            // A click within 500 ms of the last accepted one is ignored; lastConfirmTime is
            // captured by this listener alone.
            if (now - lastConfirmTime > 500L || confirm is Checkable) {
                lastConfirmTime = now
                val ids = StringBuilder()
                val names = StringBuilder()
                // Reads the adapter's current data, so the result reflects the toggles made while
                // the popup was open. Two selected items with ids 3 and 7 give "3,7".
                val flows = viewBinding.prv.getAdapterSup(CourseCategory()).data.filterNotNull()
                    .filter { it.selected }
                flows.forEach { category ->
                    if (ids.isNotEmpty()) ids.append(",")
                    if (names.isNotEmpty()) names.append(",")
                    ids.append(category.id)
                    names.append(category.name)
                }
                lis.invoke(ids.toString(), names.toString())
                dismiss()
            }
        }

        val adapter = viewBinding.prv.setGridLayout(RecyclerView.VERTICAL, 3, false, false)
            .setupAdapter(CourseCategory(), R.layout.item_pop_dir2) { holder -> with(holder) {
                // The debounce time is declared inside the bind block, so each rebind of a holder
                // starts with a fresh one.
                val v = viewHolder.getView<TextView>(R.id.tv_title)
                // 设置TEXT显示
                v.text = item?.name
                val selected = item?.selected ?: false
                v.isSelected = selected
                var lastClickTime = 0L
                v.setOnClickListener {
                    // 防止500毫秒内重复点击
                    val now = System.currentTimeMillis()
                    if (now - lastClickTime > 500L || v is Checkable) {
                        lastClickTime = now
                        item?.let { category ->
                            category.selected = !(item?.selected == true)
                        }
                        // Only this row is redrawn, which is enough because toggles never affect
                        // other items.
                        viewBinding.prv.adapterSup?.notifyItemChanged(viewHolder.adapterPosition)
                    }
                }
            } }

        // 遍历目录列表，取消选中
        list?.forEach {
            // Clears flags left on these shared objects by an earlier use, so only the ids given
            // now show as selected.
            it.selected = false
        }
        // 遍历目录列表，选中设置选中
        id?.split(",")?.forEach ids@{ id ->
            list?.forEach {
                if (id == it.id) {
                    it.selected = true
                    // Returns from the outer lambda, which moves on to the next id once the first
                    // category with that id has been marked.
                    return@ids
                }
            }
        }
        // The list gets its flags before it reaches the adapter, so the first bind already shows
        // the preselection.
        adapter.setNewInstance(list)
    }

    private fun adjustHeight(count: Int, size: Int?) {
        size?.let {
            //调整高度
            val lp = viewBinding.lyRoot.layoutParams
            val gridHeight = (DensityUtils.getDensity() * 68 + 0.5f).toInt()
            val buttonsHeight = (DensityUtils.getDensity() * 60 + 0.5f).toInt()
            val min = (DensityUtils.getDensity() * 350 + 0.5f).toInt()
            val maxHeight = ScreenUtils2.getScreenHeight() / 3 * 2
            // Rows are rounded up. With 7 items, 3 per row and density 2, the height is 3 × 136 +
            // 120 = 528 px, which the 700 px minimum then raises.
            var height = (size / count + if (size % count == 0) 0 else 1) * gridHeight + buttonsHeight
            // 最大高度计算
            if (height >= maxHeight) {
                val itemHeight = gridHeight
                val remainingHeight = maxHeight - buttonsHeight
                val rows = remainingHeight / itemHeight
                // Keeps as many whole rows as fit under two thirds of the screen, plus half a row
                // as a hint to scroll. With a 1920 px screen and density 2: (1280 − 120) / 136 = 8
                // rows, so 8 × 136 + 68 + 120 = 1276.
                height = rows * itemHeight + itemHeight / 2 + buttonsHeight
            }
            lp.height = max(height, min)
            viewBinding.lyRoot.layoutParams = lp
        }
    }

    override fun onCreateShowAnimation(width: Int, height: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    }

    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
    }

    private fun createContentView(): View {
        viewBinding = PopDirBinding.inflate(LayoutInflater.from(context))
        return viewBinding.root
    }
}
