package com.meldano.app.ui.contract.test;

import com.meldano.app.bean.test.SaveTestDataBean;
import com.meldano.app.ui.base.mvp.BasePresenter;

/**
 * Contract of the test sign-up confirmation page (AcTestConfirmInfo).
 */
public class TestConfirmInfoCtr {

    public abstract static class IPre<V extends TestView> extends BasePresenter<V> {
        /**
         * @return the title of the lesson time chosen
         */
        public abstract String getSubjectId();

        public abstract void selectSubject(String questionId);

        public abstract String getSelectedTime();

        public abstract void loadQuestions();

        public abstract void saveAppoint(String id, String selectedId);

        public abstract SaveTestDataBean.Question findQuestion(String questionId);

        public abstract String getAnswerText(String questionId);

        public abstract void reset();

        public abstract void finishConfirm();
    }
}
