package com.meldano.app.ui.home;

import kotlin.jvm.functions.Function2;

public final class FlagRangeCallback implements Function2 {

    public final TeacherListFragment2 owner;
    public final boolean refresh;

    public FlagRangeCallback(TeacherListFragment2 teacherListFragment2, boolean refresh) {
        super();
        this.owner = teacherListFragment2;
        this.refresh = refresh;
    }

    @Override
    public final Object invoke(Object lng, Object lat) {
        // Passes the fixed refresh flag plus both arguments; each must be a Double or null,
        // otherwise the cast throws.
        this.owner.onLocationResult(this.refresh, (Double) lng, (Double) lat);
        return null;
    }
}
