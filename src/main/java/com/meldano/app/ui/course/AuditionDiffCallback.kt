package com.meldano.app.ui.course

import androidx.recyclerview.widget.DiffUtil
import com.meldano.widget.bean.course.AuditionCourseBean
import com.meldano.widget.lesson.course.Survey
import com.meldano.widget.sur2.SurLy2

/**
 * Diff rules for the trial-class rows: Survey.SurveyEntry rows (AcACRecommend1, data "3") and
 * AuditionCourseBean.Content rows (AcAuditionCourse). Both are matched by id.
 */
class AuditionDiffCallback : DiffUtil.ItemCallback<SurLy2.Item>() {

    override fun areItemsTheSame(oldItem: SurLy2.Item, newItem: SurLy2.Item): Boolean {
        val o = oldItem.bean
        val n = newItem.bean
        if (o is Survey.SurveyEntry && n is Survey.SurveyEntry) {
            return o.id == n.id
        }
        if (o is AuditionCourseBean.Content && n is AuditionCourseBean.Content) {
            return o.id == n.id
        }
        // Beans of any other type count as the same item with unchanged contents.
        return true
    }

    override fun areContentsTheSame(oldItem: SurLy2.Item, newItem: SurLy2.Item): Boolean {
        val o = oldItem.bean
        val n = newItem.bean
        if (o is Survey.SurveyEntry && n is Survey.SurveyEntry) {
            return o.isSubscribe == n.isSubscribe
        }
        if (o is AuditionCourseBean.Content && n is AuditionCourseBean.Content) {
            // Only these three fields decide whether a row is rebound. A change in any other field
            // leaves the row as drawn.
            return o.isSubscribe == n.isSubscribe &&
                    o.signUp == n.signUp &&
                    o.local == n.local
        }
        return true
    }

    /**
     * Survey and Content rows give a null payload, so a change rebinds the whole row. Other types
     * use the default.
     */
    override fun getChangePayload(oldItem: SurLy2.Item, newItem: SurLy2.Item): Any? {
        if (oldItem.bean is Survey.SurveyEntry || oldItem.bean is AuditionCourseBean.Content) {
            return null
        }
        return super.getChangePayload(oldItem, newItem)
    }
}
