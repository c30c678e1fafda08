/*
 * Declares the presenter side of the test sign-up confirmation contract as abstract methods, with
 * TestView as the page it drives.
 */
package com.meldano.app.ui.contract.test;

import com.meldano.app.bean.test.SaveTestDataBean;
import com.meldano.app.ui.base.mvp.BasePresenter;

/**
 * Contract of the test sign-up confirmation page (AcTestConfirmInfo).
 */
public class TestConfirmInfoCtr {

    /**
     * V is bounded by TestView, so a presenter can reach the page's getters and display calls,
     * such as getSubmitParams and showStatus, through its view.
     */
    public abstract static class IPre<V extends TestView> extends BasePresenter<V> {
        /**
         * @return the title of the lesson time chosen
         */
        public abstract String getAppointTitle();

        public abstract void showPreviousQuestion(String questionId);

        public abstract String getGreeting();

        public abstract void loadConfirmInfo();

        public abstract void selectAnswer(String id, String selectedId);

        public abstract SaveTestDataBean.Question findQuestion(String questionId);

        public abstract String getQuestionName(String questionId);

        public abstract void submitSignUp();

        public abstract void submitAnswers();
    }
}
