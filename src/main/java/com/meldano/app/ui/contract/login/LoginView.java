package com.meldano.app.ui.contract.login;

import android.widget.EditText;

import com.meldano.app.control.SmsCodeTimer;
import com.meldano.app.ui.base.mvp.BaseView;

/**
 * The phone sign-in page as its presenter sees it.
 */
public interface LoginView extends BaseView {
    SmsCodeTimer getLoginControl();

    EditText getCodeInput();

    EditText getPhoneInput();

    /**
     * A code was sent to phone.
     */
    void onCodeSent(String phone);
}
