/*
 * Shows one tab of a post-detail screen, either the comment list or a list of user avatars, in one
 * PRecyclerView. The tab is picked by the "type" argument. lazyLoadData binds the matching adapter
 * and starts the first page load. The presenter then fills the rows through showComments or
 * showThumbUps, and it reports like and delete results back by adapter position. Clicks on a
 * comment or a nested reply hand the target to the host ACBbsDetail through setReplyTarget or
 * decrementReplyCount, and a name-span click opens AcyPersonal. Event-bus subscriptions keep like
 * counts and the avatar list in step with other screens.
 */
package com.meldano.app.ui.bbs

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.meldano.app.App
import com.meldano.app.AppConfig2
import com.meldano.app.R
import com.meldano.app.bean.Category
import com.meldano.app.bean.bbs.BbsDeCommentListBean
import com.meldano.app.bean.bbs.BbsDeThumbUpListBean
import com.meldano.app.bean.bbs.BbsLinkageBus
import com.meldano.app.control.n.LinkSpanData
import com.meldano.app.control.n.LinkSpanUtils
import com.meldano.app.control.n.SpanClickListener
import com.meldano.app.ui.base.mvp.BaseMvpActivity
import com.meldano.app.ui.base.mvp.PresenterBinding
import com.meldano.app.ui.contract.bbs.FmBbsDeCtr
import com.meldano.app.ui.contract.bbs.FmBbsDeView
import com.meldano.app.ui.cus.EmptyView
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.ui.personal.AcyPersonal
import com.meldano.app.ui.pop.PopReport
import com.meldano.app.ui.presenter.bbs.FmBbsDeCtrPreImpl
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.CategoryLoader
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.utils.MainThread
import com.meldano.app.utils.image.ImageLoaderHelper
import com.meldano.app.evvelio.PRecyclerView
import com.evvelio.alibx.glide

@PresenterBinding(FmBbsDeCtrPreImpl::class)
class BbsDetailCommentFragment : BaseMvpActivity<FmBbsDeView, FmBbsDeCtr.IPre>(), FmBbsDeView {

    /**
     * Report reasons that CategoryLoader fills in onCreateFragmentView. They are handed to
     * PopReport when a row's delete icon is tapped.
     */
    private val categories = mutableListOf<Category>()
    /**
     * 0 selects the comment adapter. Any other value selects the avatar adapter, and 1 or 2 also
     * subscribes to a bus that adds or removes the current user.
     */
    private var listType: Int = 0
    /**
     * Last page number given to loadPage, which stores it even when the load is skipped. Load-more
     * passes it to the presenter unchanged.
     */
    private var page: Int = 0
    private var rootView: View? = null
    private var bbsId: String? = null
    /**
     * Becomes true in lazyLoadData. Until then, loadPage and updateThumbUpList do nothing.
     */
    private var dataLoaded: Boolean = false
    /**
     * Time the loading view was shown, used to keep it visible for at least 300 ms.
     */
    private var loadingStartTime: Long = 0
    /**
     * Looked up from rootView on every access, so it is null until the layout is inflated.
     */
    private val recycler_view: PRecyclerView? get() = rootView?.findViewById(R.id.recycler_view)
    private val v_loading: View? get() = rootView?.findViewById(R.id.v_loading)

    override fun setRefreshing(refresh: Boolean) {
        recycler_view?.setSmartError(refresh)
    }

    override fun onReplyDeleted(entryPosition: Int) {
        // Removes the row at entryPosition, then asks the host activity to count one reply fewer.
        recycler_view?.getAdapterSup()?.removeAt(entryPosition)
        (activity as ACBbsDetail).decrementReplyCount()
    }

    // Read from the arguments each time, so a new post opened into the host (onNewIntent) is
    // used. Throws if the fragment was created without an "id" argument.
    override fun getBbsId(): String = arguments?.getString("id") ?: bbsId!!

    /**
     * Enabling shows the loading view at once and cancels any pending hide. Disabling hides it
     * only after it has been visible for 300 ms in total. For example, if it was shown 120 ms ago,
     * the hide is posted with a 180 ms delay; after 400 ms it is posted with no delay.
     */
    override fun setLoadMoreEnabled(enabled: Boolean) {
        val now = System.currentTimeMillis()
        if (enabled) {
            MainThread.cancel(hideLoadingTask)
            loadingStartTime = now
            v_loading?.visibility = View.VISIBLE
        } else {
            val elapsed = now - loadingStartTime
            MainThread.postDelayed(hideLoadingTask, if (elapsed < 300) 300 - elapsed else 0)
        }
    }

    /**
     * The link starts at offset 2 to skip the two-character 回复 prefix that the caller puts before
     * the name. For a reply name "Ann" the span covers offsets 2 to 5. extraValue 100 is the
     * marker that ReplyConfirmListener checks before it acts.
     */
    private fun setupReplyText(textView: TextView, rawText: String, dataBean: BbsDeCommentListBean.DataBean.ContentBean) {
        val linkSpan = LinkSpanData()
        linkSpan.start = 2
        linkSpan.end = 2 + dataBean.reply_user_name.length
        val spannable = SpannableStringBuilder()
        spannable.append(rawText)
        linkSpan.text = spannable
        linkSpan.listener = ReplyConfirmListener(dataBean)
        linkSpan.extraValue = 100
        LinkSpanUtils.addClickSpan(linkSpan)
        LinkSpanUtils.setupLinkText(textView, spannable, App.getInstance().resources.getColor(R.color.a23a4fd))
    }

    /**
     * The inflated view is kept and reused across calls. If it is still attached to an old parent
     * it is removed first, because a view can have only one parent. Categories are reloaded into
     * the same list on every call.
     */
    override fun onCreateFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        listType = arguments?.getInt("type") ?: 0
        bbsId = arguments?.getString("id")
        CategoryLoader.loadCategories(mContext, categories, "whistleblowing")
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fm_bbs_de, null)
        }
        val parent = rootView?.parent as? ViewGroup
        parent?.removeView(rootView)
        return rootView
    }

    /**
     * Opens the replied-to user's profile from the link made in setupReplyText. It does nothing
     * when that comment's disabled flag is "1".
     */
    inner class ReplyConfirmListener(private val dataBean: BbsDeCommentListBean.DataBean.ContentBean): SpanClickListener {
        override fun onSpanClick(data: LinkSpanData) {
            if (data.extraValue == 100) {
                if (TextUtils.equals(dataBean.disabled, "1")) return
                val intent = Intent(mContext, AcyPersonal::class.java)
                intent.putExtra("id", dataBean.reply_user_id)
                mContext.startActivity(intent)
            }
        }
    }

    /**
     * Binds a comment row with the author's badges, its text and reply link, a like counter, a
     * report or delete menu, and a preview of up to two nested replies. It also routes row clicks
     * to the reply dialog and subscribes to like changes made elsewhere.
     */
    fun initCommentAdapter() {
        recycler_view?.setAdapterSup(BbsDeCommentListBean.DataBean.ContentBean(), R.layout.ac_bbs_detail_item) { c ->
            val icon = c.holder.getView<ImageView>(R.id.ac_bbs_detail_items_icon)
            val name = c.holder.getView<TextView>(R.id.ac_bbs_detail_items_name)
            val tagVip = c.holder.getView<ImageView>(R.id.ac_bbs_detail_item_tag_vip)
            val tagOrgan = c.holder.getView<ImageView>(R.id.ac_bbs_detail_item_tag_organ)
            val tagSister = c.holder.getView<ImageView>(R.id.ac_bbs_detail_item_tag_sister)
            val level = c.holder.getView<TextView>(R.id.tv_level)
            val rightTime = c.holder.getView<TextView>(R.id.ac_bbs_detail_items_time)
            val delete = c.holder.getView<ImageView>(R.id.ac_bbs_detail_items_delete)
            val reply_name = c.holder.getView<TextView>(R.id.ac_bbs_detail_items_reply_name)
            val content = c.holder.getView<TextView>(R.id.ac_bbs_detail_items_content)
            val line = c.holder.getView<View>(R.id.ac_bbs_detail_items_line)

            val item = c.item!!
            name.text = item.name
            rightTime.text = item.create_date_format

            // Tapping the avatar opens the author's profile unless the author is marked disabled
            // with "1".
            icon.setOnClickListener {
                if (TextUtils.equals(item.disabled, "1")) return@setOnClickListener
                val intent = Intent(mContext, AcyPersonal::class.java)
                intent.putExtra("id", item.member_id)
                mContext.startActivity(intent)
            }

            reply_name.visibility = View.GONE
            // With a reply target, the text becomes the 回复 prefix plus the name plus the content,
            // and the name becomes a link. Otherwise the plain content is shown.
            if (!TextUtils.isEmpty(item.reply_user_name))
                setupReplyText(content, "回复${item.reply_user_name}:  ${item.content}", item)
            else content.text = item.content
            CommonUtils.linkifyText(content)
            content.setOnClickListener {
                // The position is read at click time from the holder, not when the row was bound,
                // so it stays right after rows above it are removed.
                openReplyDialog(c.holder.adapterPosition, item)
            }
            content.setOnLongClickListener {
                // Only the raw content is copied, without any 回复 prefix.
                CommonUtils.copyToClipboard(mContext, item.content)
                true
            }


            // Delete is offered only when is_delete is non-blank and not "0".
            val hasDelete = !(EmptyUtils.isBlank(item.is_delete) || "0" == item.is_delete)

            // Taps on the menu icon within 500 ms of the last accepted tap are ignored. The first
            // tap always passes because lastTime starts at 0. The timer is kept per bind, since
            // this variable is re-created each time the row is bound.
            var lastTime = 0L
            delete.setOnClickListener(View.OnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastTime > 500) {
                    lastTime = now
                }else return@OnClickListener
                val titleArray = mutableListOf("举报")
                if(hasDelete) titleArray.add("删除")
                // The callback tells the two actions apart by the entry's name. Only the delete
                // literal calls confirmDeleteReply; anything else is sent as a report with the
                // picked category id.
                PopReport(context, titleArray, categories) { entry ->
                    if(entry.name == "删除") {
                        presenter?.confirmDeleteReply(item.id, c.holder.adapterPosition)
                    }else {
                        presenter?.sendReport(item.id, entry.id)
                    }
                }.showPopupWindow()
            })

            if ("1" == item.member_is_vip) {
                tagVip.visibility = View.VISIBLE
                tagVip.setOnClickListener { openVipLink() }
            }else {
                tagVip.visibility = View.GONE
            }
            tagOrgan.visibility = if(item.level_icon.isNullOrBlank()) View.GONE else View.VISIBLE
            tagOrgan.glide(item.level_icon)
            // member_type is compared as the strings "1.9" and "2", each mapped to its own badge.
            // Any other value hides the badge.
            if(TextUtils.equals(item.member_type, "1.9")) {
                tagSister.visibility = View.VISIBLE
                tagSister.setImageResource(R.drawable.personal_ident_brosis)
            }else if(TextUtils.equals(item.member_type, "2")) {
                tagSister.visibility = View.VISIBLE
                tagSister.setImageResource(R.drawable.personal_ident_teacher)
            }else {
                tagSister.visibility = View.GONE
            }
            level.visibility = View.GONE
            ImageLoaderHelper.displayUserAvatar(item.avatar, icon)

            val nice = c.holder.getView<View>(R.id.ac_bbs_detail_item_nice)
            val niceIcon = c.holder.getView<ImageView>(R.id.ac_bbs_detail_item_nice_iv)
            val niceText = c.holder.getView<TextView>(R.id.ac_bbs_detail_item_nice_tv)
            // The second argument is true when the row is currently not liked ("0"), so the
            // request asks for the opposite of the shown state.
            nice.setOnClickListener { v ->
                presenter?.toggleCommentPraise(item.id, item.is_nice == "0", c.holder.adapterPosition)
            }
            if (TextUtils.equals(item.is_nice, "1")) niceIcon.setImageResource(R.drawable.icon_nice1_s)
            else niceIcon.setImageResource(R.drawable.icon_nice1_n)
            // Counts above 999 show as "999+", so "1500" becomes "999+". A value that does not
            // parse, including null or an empty string, shows "0".
            niceText.text = try {
                val v = item.nice_number.toInt()
                if(v > 999) "999+" else v.toString()
            } catch (e: Exception) {
                "0"
            }

            /******************** 评论回复布局*********************/
            val br_container = c.holder.getView<View>(R.id.bbs_reverts_container)
            val br_one = c.holder.getView<TextView>(R.id.bbs_reverts_item_one)
            val br_two = c.holder.getView<TextView>(R.id.bbs_reverts_item_two)
            val br_three = c.holder.getView<TextView>(R.id.bbs_reverts_item_three)
            // At most two nested replies are shown in the first two text views. A third line with
            // the total count appears when reply_number is 3 or more.
            if(EmptyUtils.isNotEmpty(item.reverts)) {
                br_container.visibility = View.VISIBLE
                br_container.setOnClickListener { openReplyDetail(item.id) }

                // All three lines are hidden before filling, because a recycled view may still
                // show lines from an earlier item.
                br_one.visibility = View.GONE
                br_two.visibility = View.GONE
                br_three.visibility = View.GONE

                for(i in 0 until (if(item.reverts.size < 2) item.reverts.size else 2)) {
                    val revert = item.reverts[i]
                    if(i == 0)  {
                        br_one.visibility = View.VISIBLE
                        br_one.text = buildReplySpan(revert.member_name, revert.member_id,
                                revert.reply_user_name, revert.reply_user_id, revert.content, revert.disabled)
                        // The touch point is turned into a character offset: padding is
                        // subtracted, scroll is added, then the line and offset are found. A
                        // ClickableSpan at that offset gets the click; otherwise the reply detail
                        // opens. Returning true consumes every event, so only ACTION_UP acts, and
                        // only when the text is a SpannedString.
                        br_one.setOnTouchListener(View.OnTouchListener { v, event ->
                            val action = event.action
                            val text = (v as TextView).text
                            if (text is SpannedString) {
                                if (action == MotionEvent.ACTION_UP) {
                                    var x = event.x.toInt()
                                    var y = event.y.toInt()
                                    x -= v.totalPaddingLeft
                                    y -= v.totalPaddingTop
                                    x += v.scrollX
                                    y += v.scrollY
                                    val layout = v.layout
                                    val line = layout.getLineForVertical(y)
                                    val off = layout.getOffsetForHorizontal(line, x.toFloat())
                                    val link = text.getSpans(off, off, ClickableSpan::class.java)
                                    if (link.isNotEmpty()) {
                                        link[0].onClick(v)
                                    } else {
                                        openReplyDetail(item.id)
                                    }
                                }
                            }
                            true
                        })
                    }else {
                        br_two.visibility = View.VISIBLE
                        br_two.text = buildReplySpan(revert.member_name, revert.member_id,
                                revert.reply_user_name, revert.reply_user_id, revert.content, revert.disabled)
                        // Same hit-testing as the first reply line, for the second reply.
                        br_two.setOnTouchListener(View.OnTouchListener { v, event ->
                            val action = event.action
                            val text = (v as TextView).text
                            if (text is SpannedString) {
                                if (action == MotionEvent.ACTION_UP) {
                                    var x = event.x.toInt()
                                    var y = event.y.toInt()
                                    x -= v.totalPaddingLeft
                                    y -= v.totalPaddingTop
                                    x += v.scrollX
                                    y += v.scrollY
                                    val layout = v.layout
                                    val line = layout.getLineForVertical(y)
                                    val off = layout.getOffsetForHorizontal(line, x.toFloat())
                                    val link = text.getSpans(off, off, ClickableSpan::class.java)
                                    if (link.isNotEmpty()) {
                                        link[0].onClick(v)
                                    } else {
                                        openReplyDetail(item.id)
                                    }
                                }
                            }
                            true
                        })
                    }
                }
                // toInt throws if reply_number is non-empty but not numeric.
                if(EmptyUtils.isNotEmpty(item.reply_number) && item.reply_number.toInt() >= 3) {
                    br_three.visibility = View.VISIBLE
                    br_three.text = "共"+item.reply_number+"条回复 >"
                }
            }else {
                br_container.visibility = View.GONE
                br_container.setOnClickListener(null)
                line.visibility = View.VISIBLE

            }
            /******************** 评论回复布局 END *********************/
        }
        // Tapping the delete icon through the adapter's child-click path only shows a toast. The
        // menu itself is opened by the listener set in the row binder.
        recycler_view?.getAdapterSup()?.setEmptyView(EmptyView(context))
        recycler_view?.getAdapterSup()?.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.ac_bbs_detail_items_delete -> {
                    showToast(123)
                }
            }
        }
        // Looks up the tapped comment by adapter position and opens the reply dialog for it.
        recycler_view?.getAdapterSup()?.setOnItemClickListener { adapter, view, position ->
            val entries = recycler_view?.getAdapterSup(BbsDeCommentListBean.DataBean.ContentBean())?.data!!
            val entry = entries[position]
            openReplyDialog(position, entry as BbsDeCommentListBean.DataBean.ContentBean)
        }
        // Applies a like change made on another screen. It matches rows by childCommentId,
        // rewrites is_nice and the count, and redraws only that row.
        BbsLinkageBus.subscribeChild(context) { b ->
            recycler_view?.getAdapterSup()?.data?.forEachIndexed { index, entry ->
                val dataBean = entry as BbsDeCommentListBean.DataBean.ContentBean
                if (dataBean.id == b?.childCommentId) {
                    dataBean.is_nice = if (b?.isThumbUp == true) "1" else "0"
                    dataBean.nice_number = "${b?.thumbUpNum?.toString()}"
                    recycler_view?.getAdapterSup()?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Each avatar row opens that user's profile unless the user's disabled flag is "1".
     */
    fun initThumbUpAdapter() {
        recycler_view?.setAdapterSup(BbsDeThumbUpListBean.DataBean.ContentBean(), R.layout.item_bbs_de_thumb_up) { sur ->
            ImageLoaderHelper.displayUserAvatar(sur.item!!.avatar, sur.holder.getView(R.id.item_bbs_de_thumb_up_avatar))
            sur.holder.setText(R.id.item_bbs_de_thumb_up_name, sur.item!!.name)
            sur.holder.itemView.setOnClickListener(View.OnClickListener {
                if (TextUtils.equals(sur.item!!.disabled, "1")) return@OnClickListener
                val intent = Intent(mContext, AcyPersonal::class.java)
                intent.putExtra("id", sur.item!!.id)
                mContext.startActivity(intent)
            })
        }?.setEmptyView(EmptyView(context))
    }

    private fun openReplyDetail(id: String) {
        val intent = Intent(mContext, AcyBbsReplyDetail::class.java)
        intent.putExtra("reply_id", id)
        mContext.startActivity(intent)
    }

    /**
     * Does nothing when no VIP link is configured.
     */
    private fun openVipLink() {
        val link = AppConfig2.getInstance().vipLink
        if (!TextUtils.isEmpty(link)) {
            DeepLinkRouter.openWebViewWithUrl(mContext, link, "")
        }
    }

    /**
     * add=true puts the current user at the top and scrolls there. Otherwise every row with the
     * user's id is removed. The loop runs over a copy, and index is not advanced after a removal
     * because the next row then shifts into the same position. For example, with ids [A, me, B],
     * "me" is removed at index 1 and B is then checked at index 1.
     */
    private fun updateThumbUpList(add: Boolean) {
        if (!dataLoaded) {
            return
        }
        if (add) {
            val avatarBean = BbsDeThumbUpListBean.DataBean.ContentBean()
            avatarBean.avatar = mUser.avatar
            avatarBean.id = mUser.id
            avatarBean.name = mUser.name
            view?.findViewById<PRecyclerView>(R.id.recycler_view)?.addData(0, avatarBean)
            view?.findViewById<PRecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(0)
        } else {
            var index = 0
            val entries = recycler_view?.getAdapterSup(BbsDeThumbUpListBean.DataBean.ContentBean())?.data
            entries?.toList()?.forEach { entry ->
                if (TextUtils.equals((entry as BbsDeThumbUpListBean.DataBean.ContentBean).id, mUser.id)) {
                    view?.findViewById<PRecyclerView>(R.id.recycler_view)?.getAdapterSup()?.removeAt(index)
                } else {
                    index++
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending hide of the loading view so it cannot run after destroy.
        MainThread.cancel(hideLoadingTask)
    }

    private val hideLoadingTask: Runnable by lazy { Runnable { v_loading?.visibility = View.GONE } }

    override fun showComments(refresh: Boolean, entries: List<BbsDeCommentListBean.DataBean.ContentBean>) {
        recycler_view?.setSucDataSmartFill(refresh, entries, null)
    }

    override fun showThumbUps(refresh: Boolean, entries: List<BbsDeThumbUpListBean.DataBean.ContentBean>) {
        recycler_view?.setSucDataSmartFill(refresh, entries, null)
    }

    /**
     * The text is the member name, the two characters 回复, the reply name, a full-width colon and
     * the content. Both names get a color and a click span. The reply span starts at
     * memberName.length + 2, so for "Li" replying to "Bo" the spans are 0 to 2 and 4 to 6. A null
     * reply name is counted as length 0.
     */
    private fun buildReplySpan(memberName: String, memberId: String, replyUserName: String?, replyUserId: String, content: String, disabled: String): CharSequence {
        val text = "$memberName" + "回复" + "$replyUserName：" + "$content"
        val builder: SpannableString = SpannableString(text)
        builder.setSpan(ForegroundColorSpan(-0xd47e01), 0, memberName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(MemberNameSpan(disabled, memberId), 0, memberName.length,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(-0xd47e01), memberName.length + 2, memberName.length + 2 + (replyUserName?.length?:0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ReplyNameSpan(disabled, replyUserId), memberName.length + 2, memberName.length + 2 + (replyUserName?.length?:0),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Must run before the first load, because loadPage and the bus callbacks act on the adapter
     * that is bound here. Load-more passes false together with the stored page.
     */
    private fun setupAdapterAndListeners(view: View?): View? {
        if(listType == 0) {
            initCommentAdapter()
        }else {
            initThumbUpAdapter()
        }
        recycler_view?.setOnLoadMoreListener {
            presenter?.loadTabPage(false, listType, page, recycler_view?.getCurPage(false) ?: 1)
        }
        if(listType == 1) BusMng.subscribeBbsDeThumbUp(this) { b -> updateThumbUpList(b!!) }
        if(listType == 2) BusMng.subscribeBbsDeCollect(this) { b -> updateThumbUpList(b!!) }
        return view
    }

    /**
     * The first load starts only when the adapter has no rows. This keeps data that was already
     * shown when the view is reused.
     */
    override fun lazyLoadData() {
        setupAdapterAndListeners(rootView)
        dataLoaded = true
        val dataCount = recycler_view?.getAdapterSup()?.data?.size ?: 0
        if(dataCount == 0) loadPage(listType, 0)
    }

    /**
     * entryPosition must still index the same comment. The list is not null-checked, so a missing
     * adapter throws.
     */
    override fun showCommentResult(isThumbUp: Boolean, entryPosition: Int, thumbUpNumber: String) {
        val dataList = recycler_view?.getAdapterSup()?.data
        val dataBean = dataList!![entryPosition] as BbsDeCommentListBean.DataBean.ContentBean
        dataBean.is_nice = if(isThumbUp) "1" else "0"
        dataBean.nice_number = thumbUpNumber
        recycler_view?.getAdapterSup()?.notifyItemChanged(entryPosition)
    }

    /**
     * The page is stored first, and the load is skipped until lazyLoadData has run or when type is
     * not this tab's type.
     */
    fun loadPage(type: Int, pageNumber: Int) {
        page = pageNumber
        if(!dataLoaded || listType != type) return
        presenter?.loadTabPage(true, type, pageNumber, recycler_view?.getCurPage(true)?:1)
    }

    /**
     * Hands the comment's position, id, author id and name to the host, which must be an
     * ACBbsDetail or the cast throws.
     */
    fun openReplyDialog(adapterPosition: Int, bean: BbsDeCommentListBean.DataBean.ContentBean) {
        val act = activity as ACBbsDetail
        act.setReplyTarget(adapterPosition, bean.id, bean.member_id, bean.name)
    }

    /**
     * Opens the comment author's profile unless disabled is "1".
     */
    private inner class MemberNameSpan(private val disabled: String, private val memberId: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (TextUtils.equals(disabled, "1")) return
            val intent = Intent(mContext, AcyPersonal::class.java)
            intent.putExtra("id", memberId)
            mContext.startActivity(intent)
        }

        /**
         * Does not call super, so the default link styling is skipped and no underline is drawn.
         * The color comes from the ForegroundColorSpan set on the same range.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Same as MemberNameSpan, but opens the profile of the user being replied to.
     */
    private inner class ReplyNameSpan(private val disabled: String, private val replyUserId: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (TextUtils.equals(disabled, "1")) return
            val intent = Intent(mContext, AcyPersonal::class.java)
            intent.putExtra("id", replyUserId)
            mContext.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
