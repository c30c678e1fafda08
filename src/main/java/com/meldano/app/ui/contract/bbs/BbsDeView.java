package com.meldano.app.ui.contract.bbs;

import com.meldano.app.bean.bbs.BbsDeBean;
import com.meldano.app.ui.base.mvp.BaseView;

/**
 * The post detail page as its presenter sees it.
 */
public interface BbsDeView extends BaseView {
    /**
     * @return the id of the post shown
     */
    String getId();

    /**
     * The detail could not be loaded.
     */
    void showLoadError();

    void showDetail(BbsDeBean.DataBean bean);

    /**
     * A reply was sent: the input is cleared and closed.
     */
    void showEmpty();

    void setReplyCount(int count);

    void onPraiseResult(boolean isPraised, String num);

    void onSendResult(boolean isCollected, String num, String collectId);
}
