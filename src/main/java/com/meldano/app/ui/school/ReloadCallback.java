package com.meldano.app.ui.school;

import kotlin.jvm.functions.Function0;

/**
 * A Kotlin no-argument function that reloads its SchoolFragment when invoked and returns null as
 * its result.
 */
public final class ReloadCallback implements Function0 {

    public final SchoolFragment fragment;

    public ReloadCallback(SchoolFragment schoolFragment) {
        this.fragment = schoolFragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.reloadData();
        return null;
    }
}
