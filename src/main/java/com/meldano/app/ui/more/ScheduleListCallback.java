package com.meldano.app.ui.more;

import com.meldano.widget.evvelio.ResultEvent;

import kotlin.jvm.functions.Function1;

/**
 * Passes each ResultEvent to the schedule list screen. Any other argument type fails the cast.
 */
public final class ScheduleListCallback implements Function1 {
    public final ACScheduleList scheduleList;

    public ScheduleListCallback(ACScheduleList acScheduleList) {

        this.scheduleList = acScheduleList;
    }

    @Override
    public final Object invoke(Object obj) {
        scheduleList.onScheduleResult((ResultEvent) obj);
        return null;
    }
}
