/*
 * Presenter for a forum subject's detail screen. loadDetail fetches the subject and either creates
 * linkageBus from its reply, like and collect counts or refreshes the existing one. The reply,
 * collect and praise calls each send one HttpUtils request. On success they post the change to
 * linkageBus and pass the new count or id to the view; on failure they show a toast. Count and
 * collect updates reach linkageBus only after a successful loadDetail.
 */
package com.meldano.app.ui.presenter.bbs

import com.meldano.app.bean.BaseBean
import com.meldano.app.bean.bbs.BbsDeBean
import com.meldano.app.bean.bbs.BbsDeThumbUpBean
import com.meldano.app.bean.bbs.BbsLinkageBus
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.contract.bbs.BbsDeCtr
import com.meldano.app.ui.home.AcyBindPhone
import com.meldano.app.utils.EmptyUtils

class BbsDePreImpl: BbsDeCtr.IPre() {

    /**
     * Null until the first successful loadDetail; before that, count and collect updates from the
     * other calls are skipped.
     */
    private var linkageBus: BbsLinkageBus? = null

    override fun subscribeReplyCount() {
        // A null isAdd counts as a removal, because only true increments.
        BbsLinkageBus.subscribeChildCommentNum(context) { isAdd ->
            linkageBus?.let {
                it?.postComment(isAdd == true)
                view?.setReplyCount(linkageBus?.commentNum?: 0)
            }
        }
    }

    override fun toggleCollection(collect: Boolean, type:String, collection_id: String) {
        // Collecting sends type and target_id with an empty id. Uncollecting sends only id. For
        // example, type "30" with collect=true sends type "5", target_id = view id, id "". With
        // collect=false it sends "", "", collection_id.
        HttpUtils.requestBean(if(collect) "collection_update" else "collection_delete", arrayOf("type", "target_id", "id"), arrayOf(if(!collect) "" else if("30" == type) "5" else "1", if(!collect) "" else view?.id, if(collect) "" else collection_id), BbsDeThumbUpBean(), { result ->
            linkageBus?.postCollect(collect, result?.data?.id)
            // With no linkageBus the count string is empty. Otherwise it is collectNum, or "0"
            // when that is null.
            view?.onCollectResult(collect, (if(linkageBus == null) "" else linkageBus?.collectNum?:0).toString() + "", result?.data?.id)
        }) {
            showToast(it)
        }
    }

    override fun sendReply(replyPosition: Int, content: String, channel_id: String?, reply_id: String?, reply_user_id: String?) {
        // When needBindPhone returns true, no request is sent.
        if(AcyBindPhone.needBindPhone(context, true, null, null)) return
        HttpUtils.requestBean("bbs_reply_update", arrayOf("channel_id", "subject_id", "reply_id", "reply_user_id", "content"), arrayOf(channel_id, view?.id, reply_id, reply_user_id, content), BaseBean(), {
            linkageBus?.let {
                it?.postComment(true)
                view?.setReplyCount(linkageBus?.commentNum?: 0)
            }
            // Comments reload even when linkageBus is null and the count step was skipped.
            view?.reloadComments()
        }) {
            showToast(it)
        }
    }

    override fun decrementReplyCount() {
        linkageBus?.let {
            it?.postComment(false)
            view?.setReplyCount(linkageBus?.commentNum?: 0)
        }
    }

    override fun loadDetail() {
        // Asks for page 1 with page size 1 and is_subject "1". Only data.subject feeds the counts,
        // while the whole data goes to showDetail.
        HttpUtils.requestBean("bbs_reply_bottom", arrayOf("subject_id", "page_size", "page_index", "is_subject"), arrayOf(view?.id, 1, 1, "1"), BbsDeBean(), { result ->
            val subject = result?.data?.subject
            // Later loads refresh the existing bus through postAllIn instead of replacing it. The
            // collected flag is true only when collection_id is non-empty and not "0".
            if(linkageBus == null)
                linkageBus = BbsLinkageBus(view?.id, subject?.reply_number?.toInt()?: 0, subject?.nice_number?.toInt()?: 0, subject?.is_nice == "1", subject?.collect_number?.toInt()?: 0,
                    EmptyUtils.isNotEmpty(subject?.collection_id) && subject?.collection_id != "0", subject?.collection_id)
            else
                linkageBus?.postAllIn(subject?.reply_number?.toInt()?: 0, subject?.nice_number?.toInt()?: 0, subject?.is_nice == "1", subject?.collect_number?.toInt()?: 0,
                    EmptyUtils.isNotEmpty(subject?.collection_id) && subject?.collection_id != "0", subject?.collection_id)

            view?.showDetail(result?.data)
        }) {
            // The view is told the load failed before the toast is shown.
            view?.showLoadError()
            showToast(it)
        }
    }

    override fun togglePraise(praise: Boolean, type: String) {
        // channel_id is "-10" when type is "30", and empty otherwise.
        HttpUtils.requestBean(if(praise) "bbs_nice_update" else "bbs_nice_delete", arrayOf("subject_id", "channel_id"), arrayOf(view?.id, if("30" != type) "" else "-10"), BbsDeThumbUpBean(), { result ->
            linkageBus?.postThumbUp(praise)
            // The view gets the server's number even when linkageBus is null.
            view?.onPraiseResult(praise, result?.data?.number)
        }) {
            showToast(it)
        }
    }
}
