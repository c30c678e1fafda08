package com.meldano.app.ui.more;

import com.meldano.widget.evvelio.MenuItemEvent;

import kotlin.jvm.functions.Function1;

/**
 * Passes each menu item event to the schedule list add handler. Any other argument type fails the cast.
 */
public final class ScheduleListCallback implements Function1 {
    public final ACScheduleList scheduleList;

    public ScheduleListCallback(ACScheduleList acScheduleList) {

        this.scheduleList = acScheduleList;
    }

    @Override
    public final Object invoke(Object obj) {
        scheduleList.onAddSchedule((MenuItemEvent) obj);
        return null;
    }
}
