package com.meldano.app.ui.contract.bbs;

import com.meldano.app.ui.base.mvp.BasePresenter;

/**
 * Contract of the post detail page (ACBbsDetail).
 */
public class BbsDeCtr {

    public abstract static class IPre extends BasePresenter<BbsDeView> {
        /**
         * Starts following the reply count that the comment tabs change.
         */
        public abstract void subscribeReplyCount();

        /**
         * Collects (collect true) or removes the collection collectionId of the post.
         */
        public abstract void toggleCollection(boolean collect, String type, String collectionId);

        public abstract void sendReply(int replyPosition, String content, String channelId, String replyId, String replyUserId);

        /**
         * A reply was deleted: the reply count goes down by one.
         */
        public abstract void decrementReplyCount();

        /**
         * Loads the post with its counts.
         */
        public abstract void loadDetail();

        /**
         * Likes (praise true) or unlikes the post.
         */
        public abstract void togglePraise(boolean praise, String type);
    }
}
