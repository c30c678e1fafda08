package com.meldano.app.ui.home;

import com.meldano.widget.evvelio.ToolbarMenuItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Toolbar search item of TeacherListFragment: a click opens the fragment's search screen.
 */
public final class SearchMenuCallback implements Function1<ToolbarMenuItem, Unit> {
    public final TeacherListFragment fragment;

    public SearchMenuCallback(TeacherListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(ToolbarMenuItem item) {
        fragment.onSearch(item);
        return Unit.INSTANCE;
    }
}
