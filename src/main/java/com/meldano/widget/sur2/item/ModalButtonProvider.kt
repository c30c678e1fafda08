/*
 * Shows a modal button row whose text is the name of the row's subject group.
 */
package com.meldano.widget.sur2.item

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.lesson.course.Subject
import com.meldano.widget.sur2.SurLy2.AdapterItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter
import com.meldano.widget.sur2.SurLy2.ItemType

class ModalButtonProvider(adapter: ItemAdapter) :
    AdapterItemHolder(adapter, ItemType.modal_item_button.value, R.layout.mul_sur2_modal_item_button) {


    override fun convert(helper: BaseViewHolder, item: Item) {
        // A bean that is not already a group is wrapped by building a new SubjectGroup from its
        // obj.
        val b = (item.bean as? Subject.SubjectGroup) ?: Subject.SubjectGroup(item.bean.obj)
        with(helper) {
            setText(R.id.btn_modal_item_button, b.name)
        }
    }

}
