package com.meldano.app.ui.course

import androidx.recyclerview.widget.DiffUtil
import com.meldano.widget.lesson.course.Survey
import com.meldano.widget.sur2.SurLy2

class AuditionDiffCallback : DiffUtil.ItemCallback<SurLy2.Item>() {

    override fun areItemsTheSame(oldItem: SurLy2.Item, newItem: SurLy2.Item): Boolean {
        // When the old bean is a SurveyEntry, the new one must be too, or the cast throws.
        if (oldItem.bean is Survey.SurveyEntry) {
            val n = newItem.bean as Survey.SurveyEntry
            val o = oldItem.bean as Survey.SurveyEntry
            return n.isSubscribe == o.isSubscribe
        }
        // Beans of any other type count as the same item with unchanged contents.
        return true
    }

    override fun areContentsTheSame(oldItem: SurLy2.Item, newItem: SurLy2.Item): Boolean {
        if (oldItem.bean is Survey.SurveyEntry) {
            val n = newItem.bean as Survey.SurveyEntry
            val o = oldItem.bean as Survey.SurveyEntry
            return n.id == o.id
        }
        return true
    }

    /**
     * Survey rows give a null payload, so a change rebinds the whole row. Other types use the
     * default.
     */
    override fun getChangePayload(oldItem: SurLy2.Item, newItem: SurLy2.Item): Any? {
        if (oldItem.bean is Survey.SurveyEntry) {
            val o = oldItem.bean as Survey.SurveyEntry
            val n = newItem.bean as Survey.SurveyEntry
            return null
        }
        return super.getChangePayload(oldItem, newItem)
    }
}
