/*
 * Shows a bottom-sheet dialog for one video, with a paged comment list, a send box, and like,
 * collect and share buttons. The constructor sets up the window, views and listeners, then starts
 * the first loadComments after 200 ms. Refresh, load-more and retry all call loadComments, which
 * fills CommentAdapter. Tapping a row fills curRegId and curMemberId, so the next send becomes a
 * reply, and closing the keyboard clears them. Liking, collecting, removing a row and a successful
 * page load change the shared video object and post it on LifecycleEventBus.
 */
package com.meldano.app.ui.video

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.toast.ToastUtils
import com.meldano.app.Cfg.Bus
import com.meldano.app.R
import com.meldano.app.bean.BbsDetail
import com.meldano.app.binding.VideoCommentDialogBinding
import com.meldano.app.control.listviewitem.BbsItemView
import com.meldano.app.net.HttpUtils
import com.meldano.app.share.AcyShare
import com.meldano.app.ui.home.FmHomeFindAdapter.Entity.Video
import com.meldano.app.utils.KeyboardUtils
import com.meldano.app.utils.UtilsK
import com.evvelio.alibx.BaseListAdapter
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.IDialog
import com.evvelio.alibx.ITimer
import com.evvelio.alibx.InflaterHelper
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.LifecycleEventBus
import com.evvelio.alibx.ListUtil
import com.evvelio.alibx.ScreenHelper
import com.evvelio.alibx.ViewAnimators
import com.evvelio.alibx.createGradientDrawable
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.getScreenHeight
import com.evvelio.alibx.toIntOrZero
import kotlin.math.max

class DialogVideoComment(ctx: Context, val video: Video?) : IDialog.Dialog(ctx), KeyboardUtils.OnKeyboardHeightListener {

    private val binding by lazy { VideoCommentDialogBinding.inflate(InflaterHelper.from(getContainer()), getContainer(), false) }

    private val adapter by lazy { CommentAdapter(this, ItemHolderFactory(this)) }

    private val logTag = "DialogVideoComment_"

    init {
        setContentView(binding.root)

        setImmersive(false)
        window?.navigationBarColor = Color.WHITE
        ScreenHelper.setLightNavigationBar(window, true)
        ScreenHelper.addNavigationBarMargin(binding.root)

        // ADJUST_RESIZE together with the margin set in onHeightChanged keeps the input bar
        // visible above the keyboard, and STATE_HIDDEN stops the keyboard from opening when the
        // dialog shows.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        binding.root.background = createGradientDrawable {
            setColor(Color.WHITE)
            val radius = dpToPx(16F).toFloat()
            // The radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the two top corners are rounded.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0F, 0F, 0F, 0F)
        }

        // The height is a fixed fraction of the screen height, cut down by toInt, so a 1000 px
        // screen gives 730 px.
        binding.root.layoutParams.height = (getScreenHeight(ctx) * 0.7307692F).toInt()

        // 消费根布局上的点击事件
        binding.root.setOnClickListener { }

        // Keyboard height callbacks only come when the context is an Activity; with any other
        // context the bar never moves and the reply target is never cleared.
        if (ctx is Activity) KeyboardUtils.registerKeyboardListener(ctx, this)

        val slideInAnimator = { v: View -> ViewAnimators.slideInFromBottom(v) }
        setShowAnimation(slideInAnimator)
        val slideOutAnimator = { v: View -> ViewAnimators.slideOutToBottom(v) }
        setDismissAnimation(slideOutAnimator)


        binding.ivClose.setOnClickListener { dismiss() }

        binding.editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // 发送
                val body = binding.editText.text.toString().trim()
                // Blank input shows a toast but still returns true, so the send action is used up
                // and the keyboard stays open.
                if (body.isBlank()) return@setOnEditorActionListener ToastUtils.show("请输入评论内容").let { true }
                KeyboardUtils.hideSoftInput(binding.root)
                val keys = listOf("content", "channel_id", "subject_id", "reply_id", "reply_user_id")
                // channel_id is always "0" and subject_id is the video's bbs_id; reply_id and
                // reply_user_id are null for a top-level comment, or the tapped row's ids after
                // ReplyClickListener has run.
                val values = listOf(body, "0", video?.bbs_id, curRegId, curMemberId)
                // On success the box is cleared and the list jumps to the top and reloads from the
                // first page, so the new comment shows up in the server's order.
                HttpUtils.requestBaseLists("bbs_reply_update", keys, values, { // 发布成功
                    ToastUtils.show("评论成功")
                    binding.editText.setText("")
                    binding.recyclerView.scrollToPosition(0)
                    loadComments(true)
                }, { ToastUtils.show(it) })
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // like
        binding.ivFourth.setImageResource(if (video?.is_nice == 1) R.drawable.icon_nice_s else R.drawable.icon_nice_n)
        binding.ivFourth.setOnClickListener { view ->
            val url = if (video?.is_nice == 1) "bbs_nice_delete" else "bbs_nice_update"
            HttpUtils.requestWithLoading(url, listOf("subject_id"), listOf(video?.bbs_id), {
                // 操作成功
                video?.apply { is_nice = if(is_nice == 1)0 else 1;nice_number = (it?.data?.optString("number")?.toIntOrZero()).toString() }
                // Other observers of DyVideoThumb get this same mutated video object, so their
                // like state stays in step with this dialog.
                LifecycleEventBus.post(Bus.DyVideoThumb.name, video)
                binding.ivFourth.setImageResource(if (video?.is_nice == 1) R.drawable.icon_nice_s else R.drawable.icon_nice_n)
            }, {
                // 失败
                ToastUtils.show(it)
            }, { view.isEnabled = false }, { view.isEnabled = true })
        }

        binding.ivSecond.setImageResource(if (video?.collect_id != "0") R.drawable.icon_collection_s else R.drawable.icon_collection_n)
        binding.ivSecond.setOnClickListener { view ->
            val url = if (video?.collect_id == "0") "collection_update" else "collection_delete"
            HttpUtils.requestWithLoading(url, listOf("type", "target_id", "id"), listOf(1, video?.bbs_id, video?.collect_id), {
                // 操作成功
                video?.apply { collect_id = it?.data?.optString("id", "0")?:"0" }
                video?.apply {
                    // The count moves by one in the direction of the new state and never drops
                    // below zero: "5" becomes "6" after collecting, and "0" stays "0" after an
                    // uncollect.
                    var count = collect_number.toIntOrZero()
                    if (collect_id != "0") ++count else --count
                    collect_number = (if(count<0)0 else count).toString()
                }
                LifecycleEventBus.post(Bus.DyVideoCollect.name, video)

                binding.ivSecond.setImageResource(if (video?.collect_id != "0") R.drawable.icon_collection_s else R.drawable.icon_collection_n)
            }, { ToastUtils.show(it) },
                { view.isEnabled = false },
                { view.isEnabled = true })
        }

        binding.ivThird.setOnClickListener { view ->
            video?.share?.run { AcyShare.startShare(view.context, title, content, url, icon) }
        }


        binding.smartRefreshLayout.apply {
            // A pull-to-refresh reloads from the first page, while load-more asks for the next
            // page that the last response gave.
            setOnRefreshListener { loadComments(true) }
            setOnLoadMoreListener { loadComments(false) }
        }

        UtilsK.bindRefreshLayout(binding.smartRefreshLayout, adapter)

        binding.recyclerView.apply{
            layoutManager = LinearLayoutManager(ctx)
            adapter = this@DialogVideoComment.adapter
        }

        // This count comes from the video passed in and is replaced by the server's number once
        // the first page has loaded.
        binding.totalNumText.text = StringBuilder().append(video?.reply_number ?:0).append("条评论")

        binding.stateLayout.setOnRetryListener { loadComments(true) }
        // The first load runs 200 ms after construction rather than at once.
        ITimer({ loadComments(true) }, 200L).start(null)
    }


    /**
     * The keyboard height becomes the input bar's bottom margin, so the bar sits just above the
     * keyboard. When the keyboard closes (height <= 0), the reply target and hint are reset, so the
     * next send is a top-level comment again.
     */
    override fun onHeightChanged(height: Int) {
        binding.bottomLayout.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = height
            it.layoutParams = layoutParams
            if (height <= 0) { // 收起
                binding.editText.hint = "说点什么..."
                curRegId = null
                curMemberId = null
            }
        }

    }

    // 回复 二级评论
    private var curRegId: String? = null
    /**
     * These two ids are set together by ReplyClickListener and cleared together when the keyboard
     * closes; both null means the next send is a top-level comment.
     */
    private var curMemberId: String? = null
    /**
     * Binds each row and gives it a removal callback, which takes the row out of the list, shows
     * the empty view when nothing is left, lowers reply_number and posts the video on
     * DyVideoComment.
     */
    class ItemBinder(private val pop: DialogVideoComment) {
        fun bindItem(holder: BaseViewHolder2<BbsDetail, BbsItemView>, itemView: BbsItemView, entity: BbsDetail) {
            // The position is read when the row is bound, so the removal callback uses the
            // position from that bind.
            val pos = holder.adapterPosition
            itemView.bindEntity(entity, pop.logTag, pos) {
                // 移除一条
                pop.binding.recyclerView.adapter?.apply {
                    val listAdapter = this as ListUtil<BbsDetail>
                    listAdapter.peekList().removeAt(pos)
                    notifyItemRemoved(pos)
                    // After a removal, the rows that moved up from pos on are rebound, so each
                    // deletes by its new position.
                    if (listAdapter.peekList().size > 0) notifyItemRangeChanged(pos, listAdapter.peekList().size - pos)

                    pop.binding.emptyView.visibility = if (listAdapter.peekList().size > 0) View.GONE else View.VISIBLE
                    // The count is clamped at zero, so "3" becomes "2" while "0" stays "0".
                    pop.video?.reply_number = (max(0, pop.video?.reply_number.toIntOrZero() -1)).toString()
                    pop.binding.totalNumText.text = pop.video?.reply_number + "条评论"
                    LifecycleEventBus.post(Bus.DyVideoComment.name, pop.video)
                }
            }
        }
    }

    /**
     * Each holder gets its own ItemBinder, and every ItemBinder holds the same dialog.
     */
    private class ItemHolderFactory(private val pop: DialogVideoComment): (ViewGroup)->BaseViewHolder2<BbsDetail, BbsItemView> {
        override fun invoke(parent: ViewGroup): BaseViewHolder2<BbsDetail, BbsItemView> {
            val itemView = BbsItemView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) ; channelId = "-20" }
            return BaseViewHolder2(itemView, ItemBinder(pop)::bindItem)
        }
    }

    class ReplyClickListener(private val pop: DialogVideoComment) {
        /**
         * Opens the keyboard and names the tapped author in the hint; the stored ids make the next
         * send a reply to that comment.
         */
        fun click(view: View, entity: BbsDetail, pos: Int) {
            KeyboardUtils.showSoftInput(pop.binding.editText)
            pop.binding.editText.hint = "回复${entity.name}"
            pop.curRegId = entity.id
            pop.curMemberId = entity.member_id
        }
    }
    /**
     * Any row tap goes to ReplyClickListener, so tapping a comment starts a reply to it.
     */
    private class CommentAdapter(private val pop: DialogVideoComment, holderFactory: (ViewGroup) -> BaseViewHolder2<BbsDetail, BbsItemView>): BaseListAdapter<BbsDetail>(holderFactory) { init { setOnItemClickListener(ReplyClickListener(pop)::click) }  }


    // load
    private fun loadComments(isRefresh: Boolean) {
        val url = "bbs_reply_bottom"
        val keys = listOf("page_index", "page_size", "is_subject", "subject_id", "is_video")
        // The page index depends on isRefresh, so a refresh starts over while load-more goes on
        // from the index saved by setNextIndex.
        val values = listOf(adapter.pageLoader().pageIndex(isRefresh), adapter.pageLoader().pageSize(), 0, video?.bbs_id, 1)
        HttpUtils.requestBaseLists(url, keys, values, {
            // success
            val page = it?.data?.optJSONObject("page")
            adapter.pageLoader().apply {
                // A response without "page" sets the next index to 0.
                setNextIndex(page?.optInt("next_index") ?: 0)
            }

            it?.data?.apply {
                // The label shows the server's number and title, but reply_number is only
                // overwritten and posted when the number is above zero.
                val num = optInt("number")
                binding.totalNumText.text = StringBuilder().append(num).append(optString("title")?:"条评论")
                if (num > 0 && video != null) {
                    video?.reply_number = num.toString()
                    LifecycleEventBus.post(Bus.DyVideoComment.name, video)
                }
            }

            val array = it?.data?.optJSONArray("content")
            // The list is null when the response or its "content" array is missing; a refresh then
            // clears the rows and shows the empty view.
            val list = if (it == null || array == null) null else JsonArrayUtil.parseArray(array) { obj -> BbsDetail(obj) }
            if (isRefresh) {
                adapter.setData(list)

                // The empty view changes only on refresh, so an empty load-more page leaves it as
                // it was.
                binding.emptyView.visibility = if (list != null && list.size > 0) View.GONE else View.VISIBLE
            }
            else adapter.addData(list)
            binding.stateLayout.showContent()

        }, {
            // error
            ToastUtils.show(it)
            // The adapter is told which kind of load failed, and the error state offers a retry
            // that reloads from the first page.
            adapter.onLoadFailed(isRefresh)
            binding.stateLayout.showError()
        })
    }


}
