/*
 * Diff rules for ReviewDetail rows: the same row is matched by id and the same content by url. The
 * null payload makes changed rows rebind fully. Rows of any other type never match, so they are
 * removed and reinserted instead of updated.
 */
package com.meldano.app.ui.course

import androidx.recyclerview.widget.DiffUtil
import com.meldano.widget.review.ReviewDetail
import com.meldano.widget.sur2.SurLy2

class CourseDiffCallback : DiffUtil.ItemCallback<SurLy2.Item>() {

    override fun areItemsTheSame(oldItem: SurLy2.Item, newItem: SurLy2.Item): Boolean {
        val n = newItem.bean
        val o = oldItem.bean
        if (o is ReviewDetail && n is ReviewDetail) {
            return o.id == n.id
        }
        return false
    }

    override fun areContentsTheSame(oldItem: SurLy2.Item, newItem: SurLy2.Item): Boolean {
        val n = newItem.bean
        val o = oldItem.bean
        if (o is ReviewDetail && n is ReviewDetail) {
            return o.url == n.url
        }
        return false
    }

    override fun getChangePayload(oldItem: SurLy2.Item, newItem: SurLy2.Item): Any? = null
}
