package com.meldano.app.ui.contract.bbs;

import com.meldano.app.bean.bbs.BbsDeCommentListBean;
import com.meldano.app.bean.bbs.BbsDeThumbUpListBean;
import com.meldano.app.ui.base.mvp.BaseView;

import java.util.List;

/**
 * The comment and like tabs under a post as their presenter sees them.
 */
public interface FmBbsDeView extends BaseView {
    String getBbsId();

    void setRefreshing(boolean refresh);

    void setLoadMoreEnabled(boolean enabled);

    /**
     * The reply at entryPosition was deleted.
     */
    void onReplyDeleted(int entryPosition);

    void showComments(boolean refresh, List<BbsDeCommentListBean.DataBean.ContentBean> entries);

    void showThumbUps(boolean refresh, List<BbsDeThumbUpListBean.DataBean.ContentBean> entries);

    void showCommentResult(boolean isThumbUp, int entryPosition, String thumbUpNumber);
}
