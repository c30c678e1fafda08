package com.meldano.app.ui.contract.bbs;

import com.meldano.app.ui.base.mvp.BasePresenter;

/**
 * Contract of the comment and like tabs under a post (BbsDetailCommentFragment).
 */
public class FmBbsDeCtr {

    public abstract static class IPre extends BasePresenter<FmBbsDeView> {
        /**
         * Likes (isNice true) or unlikes the comment commentId shown at position.
         */
        public abstract void toggleCommentPraise(String commentId, boolean isNice, int position);

        /**
         * Asks to confirm, then deletes the reply id shown at position.
         */
        public abstract void confirmDeleteReply(String id, int position);

        /**
         * Loads a page of the tab (0 comments, else likes) in the given order.
         */
        public abstract void loadTabPage(boolean isClearList, int tab, int order, int pageIndex);

        public abstract void sendReport(String id, String desc);
    }
}
