/*
 * Adapts a one-argument Kotlin function to the fragment: invoke casts its argument to ItemEvent,
 * passes it to onSearch and returns null.
 */
package com.meldano.app.ui.home;

import com.meldano.widget.evvelio.ItemEvent;

import kotlin.jvm.functions.Function1;

public final class ItemEventCallback implements Function1 {
    public final TeacherListFragment handler;

    public ItemEventCallback(TeacherListFragment receiver) {
        this.handler = receiver;
    }

    @Override
    public final Object invoke(Object p1) {
        this.handler.onSearch((ItemEvent) p1);
        return null;
    }
}
