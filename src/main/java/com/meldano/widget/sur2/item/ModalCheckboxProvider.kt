/*
 * Binds a modal row that holds one subject group's multi-select options. convert reads the group,
 * hides the divider near the end of the outer list and fills a nested PRecyclerView with the
 * group's options. bindOption then draws each option and toggles it on click. Each toggle rebuilds
 * the group's value2 from every selected option in the nested list, then asks the outer adapter to
 * dispatch a data change.
 */
package com.meldano.widget.sur2.item

import android.graphics.Color
import android.widget.Checkable
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.lesson.course.Subject
import com.meldano.widget.sur2.SurLy2.AdapterItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter
import com.meldano.widget.sur2.SurLy2.ItemType
import com.meldano.widget.evvelio.PRecyclerView
import com.meldano.widget.evvelio.base.ItemHolder

class ModalCheckboxProvider(adapter: ItemAdapter) :
    AdapterItemHolder(
        adapter,
        ItemType.modal_item_checkbox.value,
        R.layout.mul_sur2_modal_item_checkbox
    ) {

    private fun reloadAdapter() {
        itemAdapter.dispatchDataChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Item) {
        val b = item.bean as? Subject.SubjectGroup ?: Subject.SubjectGroup(item.bean.obj)
        val totalCount = itemAdapter.data.size
        with(helper) {
            // The divider is hidden for the last two rows of the outer adapter. With 5 rows,
            // positions 3 and 4 show no line.
            setText(R.id.tv_title, b.name)
                .setGone(
                    R.id.v_line,
                    helper.adapterPosition == totalCount - 2 || helper.adapterPosition == totalCount - 1
                )

        }
        val prv: PRecyclerView = helper.getView(R.id.prv)
        // toMutableList copies only the list, so the option objects that bindOption toggles are
        // the same objects held in b.options.
        prv.setupAdapter(
            Subject.SubjectOption(),
            R.layout.item_mul_sur2_modal_item_checkbox
        ) { bindOption(prv, b, this, it) }.setNewInstance(b.options?.toMutableList())
    }

    private fun bindOption(
        prv: PRecyclerView,
        b: Subject.SubjectGroup,
        provider: ModalCheckboxProvider,
        holder: ItemHolder<Subject.SubjectOption>
    ) {
        val viewHolder = holder.viewHolder
        val item = holder.item
        val tvTitle = viewHolder.getView<TextView>(R.id.tv_title)
        tvTitle.text = item?.title
        tvTitle.isSelected = item?.selected == true
        tvTitle.setTextColor(
            Color.parseColor(
                if (item?.selected == true) {
                    "#ffffff"
                } else {
                    "#666666"
                }
            )
        )
        // Ignore repeated clicks within 500 ms
        var lastClickTime = 0L
        tvTitle.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // If the view is Checkable, this check passes even within 500 ms.
            if (currentTimeMillis - lastClickTime > 500L || tvTitle is Checkable) {
                lastClickTime = currentTimeMillis
                item?.selected = !(item?.selected ?: false)
                // Only the tapped option is redrawn in the nested list here. The outer list is
                // refreshed after value2 is rebuilt.
                prv.adapterSup.notifyItemChanged(viewHolder.adapterPosition)
                // Comma-separated ids of all selected options
                b.value2 = StringBuilder().also { sb ->
                    for (index in 0 until prv.adapterSup.data.size) {
                        val item: Subject.SubjectOption =
                            prv.adapterSup.data[index] as Subject.SubjectOption
                        if (item.selected) {
                            // A comma goes before every id except the first. With options 3, 5 and
                            // 7 where 3 and 7 are selected, value2 becomes "3,7". With none
                            // selected, it becomes an empty string.
                            if (sb.isNotEmpty()) sb.append(",")
                            sb.append("${item.id}")
                        }
                    }
                }.toString()
                // This runs after value2 is set, so the outer adapter's change dispatch sees the
                // new value.
                provider.reloadAdapter()
            }
        }
    }

}
