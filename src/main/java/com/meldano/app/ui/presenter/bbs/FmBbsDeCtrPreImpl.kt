/*
 * Presenter for the comment and like lists under a forum subject. It loads pages of comments or
 * thumb-ups, toggles praise on a single comment, deletes a reply after a confirmation popup, and
 * submits reports. Each action is one HttpUtils.requestBean call whose success goes to the view
 * and whose error message goes to a toast.
 */
package com.meldano.app.ui.presenter.bbs

import android.view.Gravity
import android.widget.TextView
import com.meldano.app.R
import com.meldano.app.bean.BaseBean
import com.meldano.app.bean.bbs.BbsDeCommentListBean
import com.meldano.app.bean.bbs.BbsDeThumbUpBean
import com.meldano.app.bean.bbs.BbsDeThumbUpListBean
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.contract.bbs.FmBbsDeCtr
import com.meldano.app.ui.pop.CommPop

class FmBbsDeCtrPreImpl: FmBbsDeCtr.IPre() {
    override fun toggleCommentPraise(commentId: String, isNice: Boolean, position: Int) {
        // The comment id goes in subject_id, with channel_id fixed to "-20".
        HttpUtils.requestBean(if(isNice) "bbs_nice_update" else "bbs_nice_delete", arrayOf("subject_id", "channel_id"), arrayOf(commentId, "-20"), BbsDeThumbUpBean(), {
            // position is passed back so the view can update that row with the returned number.
            view?.showCommentResult(isNice, position, it!!.data.number)
        }) {
            showToast(it)
        }
    }

    override fun confirmDeleteReply(id: String, position: Int) {
        CommPop(context, "是否确认删除?", Gravity.CENTER).also { pop ->
            pop.findViewById<TextView>(R.id.tv_confirm).let { v ->
                v.text = "确定"
                // Each popup has its own click timestamp, which starts at 0 so the first tap
                // always passes.
                var current = 0L
                v.setOnClickListener {
                    // 500ms内的重复点击忽略
                    val tempCurrent = System.currentTimeMillis()
                    if (tempCurrent - current > 500) {
                        current = tempCurrent
                        HttpUtils.requestBean("bbs_reply_delete", arrayOf("id"), arrayOf(id), BaseBean(), {
                            view?.onReplyDeleted(position)
                        }) { msg ->
                            showToast(msg)
                        }
                        // The popup closes as soon as the request is sent, without waiting for the
                        // response.
                        pop.dismiss()
                    }
                }
            }
        }.show()
    }

    override fun loadTabPage(isClearList: Boolean, tab: Int, order: Int, pageIndex: Int) {
        // Only a clearing load sets the view's load-more flag to true. Both the success and
        // failure paths set it back to false.
        if(isClearList) view?.setLoadMoreEnabled(true)
        // tab is sent as "id" and the page size is 20. Tab 0 parses into a comment list bean and
        // any other tab into a thumb-up list bean.
        HttpUtils.requestBean("bbs_reply_v3", arrayOf("id", "page_index", "page_size", "orders", "subject_id"), arrayOf(tab, pageIndex, 10 * 2, order, view?.getBbsId()), if(tab == 0) BbsDeCommentListBean() else BbsDeThumbUpListBean(), {
            view?.setLoadMoreEnabled(false)
            if(tab == 0)
                // These casts match the bean type chosen for the same tab in the request.
                view?.showComments(isClearList, (it as BbsDeCommentListBean?)?.data?.content)
            else
                view?.showThumbUps(isClearList, (it as BbsDeThumbUpListBean?)?.data?.content)
        }) {
            view?.setLoadMoreEnabled(false)
            // setRefreshing receives isClearList, so only a failed clearing load passes true.
            view?.setRefreshing(isClearList)
            showToast(it)
        }
    }

    //提交举报
    override fun sendReport(id: String?, desc: String?) {
        // type is fixed to "3", and the server's msg is shown on success.
        HttpUtils.requestBean("whistleblowing_update", arrayOf("type", "target_id", "content"), arrayOf("3", id, desc), BaseBean(), { result ->
            showToast(result?.msg)
        }) {
            showToast(it)
        }
    }
}
