package com.meldano.app.ui.contract.login;

import com.meldano.app.ui.base.mvp.BasePresenter;
import com.meldano.app.ui.base.mvp.BaseView;

/**
 * Contract of the sign-in choice page (ACLogin); its presenter adds nothing to the base one.
 */
public class LoginCtr {

    public abstract static class IPre extends BasePresenter<BaseView> {
    }
}
