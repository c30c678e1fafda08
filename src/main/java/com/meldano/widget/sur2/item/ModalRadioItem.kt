/*
 * Binds a single-choice question: a title plus an inner PRecyclerView listing the group's options.
 * Each option is drawn with a selected marker and darker text when chosen. Tapping an unselected
 * option stores its id as the group's value, marks only that option selected and redraws the inner
 * list. It then calls itemAdapter.dispatchDataChanged through refresh.
 */
package com.meldano.widget.sur2.item

import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.lesson.course.Subject
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.PRecyclerView

class ModalRadioItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.AdapterItemHolder(adapter, SurLy2.ItemType.modal_item_radio.value, R.layout.mul_sur2_modal_item_radio) {

    override fun convert(helper: BaseViewHolder, item: SurLy2.Item) {
        val bean = item.bean
        val group = if (bean is Subject.SubjectGroup) bean else Subject.SubjectGroup(bean.obj)
        val size = itemAdapter.data.size
        helper.setText(R.id.tv_title, group.name)
            .setGone(
                R.id.v_line,
                helper.adapterPosition == size - 2 || helper.adapterPosition == size - 1
            )
        val recyclerView = helper.getView<PRecyclerView>(R.id.prv)
        // The inner adapter gets a new list copied from group.options on every bind. The option
        // objects inside it are shared, so the selection flags set below stay in the group.
        recyclerView.setupAdapter(Subject.SubjectOption(), R.layout.item_mul_sur2_modal_item_radio) { itemHolder ->
            val holder: BaseViewHolder = itemHolder.viewHolder
            val option = itemHolder.item

            holder.getView<View>(R.id.iv_select).isSelected = option?.selected ?: false
            holder.getView<TextView>(R.id.tv_title).apply {
                text = option?.title
                setTextColor(if (option?.selected == true) Color.parseColor("#333333") else Color.parseColor("#666666"))
            }

            val itemView = holder.itemView
            itemView.setOnClickListener(object : View.OnClickListener {
                // time of the last accepted click, used to drop repeated clicks within 500 ms
                var lastClick = 0L

                override fun onClick(view: View) {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastClick > 500L || itemView is Checkable) {
                        lastClick = currentTimeMillis
                        // Tapping the option that is already selected does nothing. With options
                        // A, B and C and B tapped, the loop sets B selected and clears A and C,
                        // matching by inner adapter position.
                        if (option?.selected != true) {
                            group.value = option?.id
                            recyclerView.adapterSup.data.forEachIndexed { index, o ->
                                (o as Subject.SubjectOption).selected = index == holder.adapterPosition
                            }
                            recyclerView.adapterSup.notifyDataSetChanged()
                            refresh()
                        }
                    }
                }
            })
        }.setNewInstance(group.options?.toMutableList())
    }

    /**
     * Tells the outer adapter that an answer changed; it is called only after the inner list has
     * been redrawn.
     */
    private fun refresh() {
        itemAdapter.dispatchDataChanged()
    }
}
