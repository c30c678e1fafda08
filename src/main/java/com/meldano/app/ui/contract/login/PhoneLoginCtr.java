package com.meldano.app.ui.contract.login;

import com.meldano.app.ui.base.mvp.BasePresenter;

/**
 * Contract of the phone sign-in page (AcPhoneLogin).
 */
public class PhoneLoginCtr {

    public abstract static class IPre extends BasePresenter<LoginView> {
        /**
         * Asks for a sign-in code for the number typed.
         */
        public abstract void requestVerifyCode();

        /**
         * Changes the account's phone to the number typed, checked with the code typed.
         */
        public abstract void changeMobile();

        /**
         * Signs in with the number and the code typed.
         */
        public abstract void submitLogin();
    }
}
