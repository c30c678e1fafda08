package com.meldano.app.ui.contract.reference;

import com.meldano.app.ui.base.mvp.BasePresenter;
import com.meldano.app.ui.base.mvp.BaseView;

/**
 * Contract of the exam preparation page; its presenter adds nothing to the base one.
 */
public class FGBeikaoCtr {

    public abstract static class IPre extends BasePresenter<BaseView> {
    }
}
