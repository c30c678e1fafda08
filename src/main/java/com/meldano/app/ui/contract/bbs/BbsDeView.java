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
     * Hides the keyboard and reloads the first page of comments, after a reply is sent or the sort changes.
     */
    void reloadComments();

    void setReplyCount(int count);

    void onPraiseResult(boolean isPraised, String num);

    void onCollectResult(boolean isCollected, String num, String collectId);
}
