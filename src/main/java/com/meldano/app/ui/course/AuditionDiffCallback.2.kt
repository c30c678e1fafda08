package com.meldano.app.ui.course

import androidx.recyclerview.widget.DiffUtil
import com.meldano.widget.bean.course.AuditionCourseBean
import com.meldano.widget.sur2.SurLy2

class AuditionDiffCallback : DiffUtil.ItemCallback<SurLy2.Item>() {
    override fun areItemsTheSame(
        oldItem: SurLy2.Item,
        newItem: SurLy2.Item,
    ): Boolean {
        // Content rows are matched by course id. The new item's bean is cast to Content too. Rows
        // of any other kind always count as the same item.
        if (oldItem.bean is AuditionCourseBean.Content) {
            return (oldItem.bean as AuditionCourseBean.Content).id == (newItem.bean as AuditionCourseBean.Content).id
        }
        return true
    }

    override fun areContentsTheSame(
        oldItem: SurLy2.Item,
        newItem: SurLy2.Item,
    ): Boolean {
        if (oldItem.bean is AuditionCourseBean.Content) {
            val a = oldItem.bean as AuditionCourseBean.Content
            val b = newItem.bean as AuditionCourseBean.Content
            // Only these three fields decide whether a row is rebound. A change in any other field
            // leaves the row as drawn.
            return a.isSubscribe == b.isSubscribe &&
                    a.signUp == b.signUp &&
                    a.local == b.local
        }
        return true
    }

    /**
     * A null payload makes RecyclerView rebind a changed Content row in full rather than
     * partially.
     */
    override fun getChangePayload(oldItem: SurLy2.Item, newItem: SurLy2.Item): Any? {
        if (oldItem.bean is AuditionCourseBean.Content ) {
            val a = oldItem.bean as AuditionCourseBean.Content
            val b = newItem.bean as AuditionCourseBean.Content
            return null
        }
        return super.getChangePayload(oldItem, newItem)
    }
}
