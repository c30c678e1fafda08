package com.meldano.app.ui.contract.test;

import android.content.Intent;

import com.meldano.app.bean.BrPush;
import com.meldano.app.bean.test.SaveTestDataBean;
import com.meldano.app.bean.test.TestDataConfirmBean;
import com.meldano.app.ui.base.mvp.BaseView;

/**
 * The test sign-up confirmation page as its presenter sees it.
 */
public interface TestView extends BaseView {
    /**
     * @return whether the user ticked the agreement
     */
    boolean isAgree();

    String getTestType();

    /**
     * @return the values of the sign-up request, in the order of its keys
     */
    Object[] getSubmitParams();

    BrPush getPushInfo();

    Intent getStartIntent();

    /**
     * @param status 1 to show question id (null for the first), 2 the appointment step, any other
     *               value the info form
     */
    void showStatus(int status, String id);

    void showAppoint(SaveTestDataBean.Appoint data);

    void showConfirmData(TestDataConfirmBean.DataBean data);

    void showSubmitData(TestDataConfirmBean.DataBean data);
}
