package com.meldano.app.ui.bbs

import android.view.View
import android.widget.Checkable
import kotlin.jvm.internal.Ref

/**
 * Follows the student, ignoring repeated taps within [interval] ms unless the view is checkable.
 */
class StudentFollowClickListener(
    private val ref: Ref.LongRef,
    private val interval: Long,
    private val view: View,
    private val child: FmBbsListChild,
    private val student: RecommStudent,
) : View.OnClickListener {

    /**
     * v is ignored; the Checkable test uses the view passed at construction.
     */
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        // With interval 500 and a last tap at 1000 ms, a tap at 1400 is dropped and one at 1501
        // follows.
        if ((now - ref.element) > interval || view is Checkable) {
            ref.element = now
            child.followStudent(student)
        }
    }

}
