/*
 * Adapts TeacherListFragment2 to Kotlin's Function1: invoke casts its one argument to SearchEvent,
 * passes it to onSearchMenuClick and returns null, so any other argument type makes the cast
 * throw.
 */
package com.meldano.app.ui.home;

import com.meldano.widget.evvelio.SearchEvent;

import kotlin.jvm.functions.Function1;

public final class TeacherSearchCallback implements Function1 {

    public final TeacherListFragment2 owner;

    public TeacherSearchCallback(TeacherListFragment2 teacherListFragment2) {
        super();
        this.owner = teacherListFragment2;
    }

    @Override
    public final Object invoke(Object event) {
        this.owner.onSearchMenuClick((SearchEvent) event);
        return null;
    }
}
