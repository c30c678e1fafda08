package com.meldano.app.bean.bbs

import android.content.Context
import com.blankj.rxbus.RxBus

/**
 * The counts of one post (comments, likes, saves) kept by its detail screen. Every change is posted
 * on RxBus under TAG, so other lists showing the post can follow. Comment rows follow their own
 * likes through subscribeChild, and the detail screen follows added or removed comments through
 * subscribeChildCommentNum.
 */
class BbsLinkageBus(
    val id: String?,
    var commentNum: Int,
    var thumbUpNum: Int,
    var isThumbUp: Boolean,
    var collectNum: Int,
    var isCollect: Boolean,
    var collectionId: String?
) {

    /** One comment added (true) or removed (false). */
    fun postComment(isAdd: Boolean) {
        commentNum = if (isAdd) commentNum + 1 else maxOf(0, commentNum - 1)
        post()
    }

    /** The post liked (true) or unliked; the count changes only when the state does. */
    fun postThumbUp(isThumbUp: Boolean) {
        if (this.isThumbUp != isThumbUp) {
            thumbUpNum = if (isThumbUp) thumbUpNum + 1 else maxOf(0, thumbUpNum - 1)
            this.isThumbUp = isThumbUp
        }
        post()
    }

    /** The post saved (true, with the new collection id) or unsaved. */
    fun postCollect(isCollect: Boolean, collectionId: String?) {
        if (this.isCollect != isCollect) {
            collectNum = if (isCollect) collectNum + 1 else maxOf(0, collectNum - 1)
            this.isCollect = isCollect
        }
        this.collectionId = if (isCollect) collectionId else "0"
        post()
    }

    /** Replaces every count with a fresh load of the post. */
    fun postAllIn(commentNum: Int, thumbUpNum: Int, isThumbUp: Boolean, collectNum: Int, isCollect: Boolean, collectionId: String?) {
        this.commentNum = commentNum
        this.thumbUpNum = thumbUpNum
        this.isThumbUp = isThumbUp
        this.collectNum = collectNum
        this.isCollect = isCollect
        this.collectionId = collectionId
        post()
    }

    private fun post() = RxBus.getDefault().post(this, TAG)

    /** A like change of one comment of the post. */
    class Child(val childCommentId: String?, val isThumbUp: Boolean, val thumbUpNum: Int)

    companion object {
        const val TAG = "BbsLinkageBus"
        private const val TAG_CHILD = "BbsLinkageBus_child"
        private const val TAG_CHILD_COMMENT_NUM = "BbsLinkageBus_child_comment_num"

        /** Calls back with each comment like change until the context is unregistered from RxBus. */
        @JvmStatic
        fun subscribeChild(context: Context?, listener: (Child?) -> Unit) {
            if (context == null) return
            RxBus.getDefault().subscribe(context, TAG_CHILD, object : RxBus.Callback<Child>() {
                override fun onEvent(t: Child) = listener(t)
            })
        }

        /** Calls back with true for each comment added and false for each removed. */
        @JvmStatic
        fun subscribeChildCommentNum(context: Context?, listener: (Boolean?) -> Unit) {
            if (context == null) return
            RxBus.getDefault().subscribe(context, TAG_CHILD_COMMENT_NUM, object : RxBus.Callback<Boolean>() {
                override fun onEvent(t: Boolean) = listener(t)
            })
        }

        @JvmStatic
        fun postChild(childCommentId: String?, isThumbUp: Boolean, thumbUpNum: Int) =
            RxBus.getDefault().post(Child(childCommentId, isThumbUp, thumbUpNum), TAG_CHILD)

        @JvmStatic
        fun postChildCommentNum(isAdd: Boolean) = RxBus.getDefault().post(isAdd, TAG_CHILD_COMMENT_NUM)
    }
}
