/*
 * Diff rules for teacher rows: the same row is matched by teacher_id, the row is unchanged while
 * isSubscribe matches, and the null payload rebinds the whole row. It needs the new row to hold a
 * TeacherInfo2 whenever the old one does. Rows of other types count as the same and unchanged, and
 * use the default payload.
 */
package com.meldano.app.ui.course

import androidx.recyclerview.widget.DiffUtil
import com.meldano.widget.teacher.TeacherInfo2
import com.meldano.widget.sur2.SurLy2

class TeacherDiffCallback : DiffUtil.ItemCallback<SurLy2.Item>() {

    override fun areItemsTheSame(oldItem: SurLy2.Item, newItem: SurLy2.Item): Boolean {
        if (oldItem.bean is TeacherInfo2) {
            val n = newItem.bean as TeacherInfo2
            val o = oldItem.bean as TeacherInfo2
            return n.teacher_id == o.teacher_id
        }
        return true
    }

    override fun areContentsTheSame(oldItem: SurLy2.Item, newItem: SurLy2.Item): Boolean {
        if (oldItem.bean is TeacherInfo2) {
            val n = newItem.bean as TeacherInfo2
            val o = oldItem.bean as TeacherInfo2
            return n.isSubscribe == o.isSubscribe
        }
        return true
    }

    override fun getChangePayload(oldItem: SurLy2.Item, newItem: SurLy2.Item): Any? {
        if (oldItem.bean is TeacherInfo2) {
            return null
        }
        return super.getChangePayload(oldItem, newItem)
    }
}
