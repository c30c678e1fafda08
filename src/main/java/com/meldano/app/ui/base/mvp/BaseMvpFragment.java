package com.meldano.app.ui.base.mvp;

/**
 * Lazy fragment with a presenter named by its PresenterBinding annotation.
 */
public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseMvpActivity<V, P> {
}
