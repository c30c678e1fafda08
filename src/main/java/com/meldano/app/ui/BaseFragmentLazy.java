package com.meldano.app.ui;

import com.meldano.app.ui.base.LazyLoadFragment;

/**
 * Lazy page of a pager: builds its view in onCreateFragmentView, loads in lazyLoadData on the
 * first resume, and reloads on onForceRefresh.
 */
public abstract class BaseFragmentLazy extends LazyLoadFragment {
}
