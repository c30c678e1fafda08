/*
 * Binds a row with a title and a text field to a Subject.SubjectGroup, and writes each edit back
 * into the group's value. convert resets the field to its layout defaults and applies limits
 * chosen from the title. It then replaces the previous watcher kept in the field's tag, so a
 * recycled field never writes into another row's group.
 */
package com.meldano.widget.sur2.item

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.lesson.course.Subject
import com.meldano.widget.sur2.SurLy2

class ModalInputItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.AdapterItemHolder(adapter, SurLy2.ItemType.modal_item_input.value, R.layout.mul_sur2_modal_item_input) {

    /**
     * Defaults are captured from the first bound field and restored on each bind, which undoes
     * limits a recycled field kept from an earlier keyword match.
     */
    private var layoutFilters: Array<InputFilter>? = null
    private var layoutInputType = 0

    override fun convert(helper: BaseViewHolder, item: SurLy2.Item) {
        val bean = item.bean
        val group = if (bean is Subject.SubjectGroup) bean else Subject.SubjectGroup(bean.obj)
        val size = itemAdapter.data.size
        // Hides the divider on the last two rows: with 5 items, positions 3 and 4 have no line.
        helper.setText(R.id.tv_title, group.name)
            .setGone(
                R.id.v_line,
                helper.adapterPosition == size - 2 || helper.adapterPosition == size - 1
            )
        val editText = helper.getView<EditText>(R.id.et_name)
        if (layoutFilters == null) {
            layoutFilters = editText.filters
            layoutInputType = editText.inputType
        }
        editText.filters = layoutFilters!!
        editText.inputType = layoutInputType
        // The hint drops both colon forms from the title. Keywords in the title choose either a
        // 10-character limit, or an 11-character limit with a phone keyboard.
        group.name?.run {
            editText.hint = "请输入$this".replace("：", "").replace(":", "")
            when {
                contains("姓名") -> editText.filters = arrayOf(InputFilter.LengthFilter(10))
                contains("电话") || contains("手机") -> {
                    editText.filters = arrayOf(InputFilter.LengthFilter(11))
                    editText.inputType = InputType.TYPE_CLASS_PHONE
                }
            }
        }
        (editText.tag as? InputTextWatcher)?.let { editText.removeTextChangedListener(it) }
        // The text is set before the new watcher is attached, so filling the field neither writes
        // back nor dispatches a change.
        editText.setText(group.value)
        val watcher = InputTextWatcher(group, this)
        editText.addTextChangedListener(watcher)
        editText.tag = watcher
    }

    class InputTextWatcher(private val group: Subject.SubjectGroup, private val item: ModalInputItem) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            group.value = editable.toString()
            item.itemAdapter.dispatchDataChanged()
        }
    }
}
