package com.meldano.app.ui.bbs

import android.view.View
import android.widget.Checkable
import com.meldano.widget.ViewOpenerHelper
import kotlin.jvm.internal.Ref

/**
 * Opens the student's page, ignoring repeated taps within [interval] ms unless the view is checkable.
 */
class StudentItemClickListener(
    private val ref: Ref.LongRef, private val interval: Long, private val view: View,
    private val student: RecommStudent,
) : View.OnClickListener {

    /**
     * v is ignored; the view given at construction supplies both the Checkable test and the
     * context.
     */
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        // Listeners sharing one ref throttle each other, so a tap on one suppresses the rest
        // within interval.
        if ((now - ref.element) > interval || view is Checkable) {
            ref.element = now
            ViewOpenerHelper.openView(view.context, student.url, "")
        }
    }
}
