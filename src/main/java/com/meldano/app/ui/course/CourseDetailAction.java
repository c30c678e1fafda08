/*
 * Adapts AcyCourseDetail to a one-argument Kotlin function: invoke casts its argument to
 * WidgetEvent, passes it to onWidgetEvent and returns null.
 */
package com.meldano.app.ui.course;

import com.meldano.widget.evvelio.WidgetEvent;

import kotlin.jvm.functions.Function1;

public final class CourseDetailAction implements Function1 {

    public final AcyCourseDetail detail;

    public CourseDetailAction(AcyCourseDetail detail) {
        this.detail = detail;
    }

    @Override
    public final Object invoke(Object event) {
        detail.onWidgetEvent((WidgetEvent) event);
        return null;
    }
}
