package com.meldano.app.ui.home;

import kotlin.jvm.functions.Function2;

public final class FlagRangeCallback implements Function2 {

    public final TeacherListFragment2 owner;
    public final boolean flag;

    public FlagRangeCallback(TeacherListFragment2 teacherListFragment2, boolean z) {
        super();
        this.owner = teacherListFragment2;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Passes the fixed flag plus both arguments; each must be a Double or null, otherwise the
        // cast throws.
        this.owner.onLocationResult(this.flag, (Double) first, (Double) second);
        return null;
    }
}
