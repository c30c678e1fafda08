/*
 * Renders one forum post as a list card and handles that card's clicks. A caller sets channelId,
 * setTop and bbsCallback, then calls bindEntity, which stores the BbsDetail and runs bindData to
 * fill the author, time, title and content, up to two reply previews, an image grid, video and
 * tags. Every click handler reads the stored entity and does nothing until one is bound. Like and
 * collect go through HttpUtils; on success they change the entity's own fields and redraw only the
 * counters. Delete and pin changes are reported back through bbsCallback, and delete also reports
 * through the ValueAction passed to bindEntity.
 */
package com.meldano.app.control.listviewitem

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.hjq.toast.ToastUtils
import com.meldano.app.App
import com.meldano.app.AppConfig2
import com.meldano.app.R
import com.meldano.app.bean.BbsDetail
import com.meldano.app.bean.Category
import com.meldano.app.binding.BbsItemBinding
import com.meldano.app.control.imagespre.ACImagePreNew
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.bbs.ACBbsDetail
import com.meldano.app.ui.bbs.AcyBbsReplyDetail
import com.meldano.app.ui.bbs.ImageGridAdapter
import com.meldano.app.ui.personal.AcyPersonal
import com.meldano.app.ui.pop.CommDialog
import com.meldano.app.ui.pop.DialogReport
import com.meldano.app.utils.AppActions
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.CategoryLoader
import com.meldano.app.utils.UtilsK
import com.meldano.app.evvelio.recycler.ValueAction
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.OPTAnim
import com.evvelio.alibx.displayWithoutContext
import com.evvelio.alibx.ScreenHelper
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.gradientDrawable
import com.evvelio.alibx.toIntOrZero
import com.evvelio.alibx.startWithOption
import com.evvelio.alibx.SpanBuilder

class BbsItemView constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * The binding is inflated with this view as its parent. The init block reads it first, so
     * inflation happens as soon as the view is constructed.
     */
    private val vbLazy by lazy {
        BbsItemBinding.inflate(LayoutInflater.from(context), this)
    }
    /**
     * Held in pixels. It is the fixed width for portrait or square videos in bindData.
     */
    private val maxVideoWidth = dpToPx(225f) // 视频最大宽度

    /**
     * Left margin in pixels that bindEntity gives to the title and content, so both line up past
     * the avatar column.
     */
    private val horizontalMarginPx = dpToPx(62f) // 水平边界距离

    init {
        // The reply preview block gets a rounded light background once here. bindData only refills
        // its children.
        vbLazy.llReplies.background = gradientDrawable {
            cornerRadius = 12f.dpToPx()
            setColor(0xFFF7F8FB.toInt())
        }
        vbLazy.ivAvatar.setOnClickListener { openMemberPage() }             // 点击用户头像
        vbLazy.llNice.setOnClickListener { toggleNice(it) }     // 点击赞按钮
        vbLazy.ivMore.setOnClickListener { showMoreMenu() }              // 显示举报框
        vbLazy.llNiceVideo.setOnClickListener { toggleNice(it) }       // 点击赞图标
        vbLazy.llCollection.setOnClickListener { toggleCollection(it) }      // 点击收藏
        vbLazy.llComment.setOnClickListener { openBbsDetail() }             // 打开详情
        vbLazy.llShare.setOnClickListener { shareBbs() } // 分享功能
    }

    /**
     * Set through setTop. A value of "1" lets showMoreMenu offer the pin or unpin item, but only
     * when viewType is not 0.
     */
    private var top: String? = null
    /**
     * Compared with the last "="-separated part of a tag URL to decide whether the current
     * Activity should close. It is also sent as channel_id when liking a post that is not a video.
     */
    var channelId: String? = null

    private var deleteCallback: ValueAction<Boolean>? = null

    private var entity: BbsDetail? = null

    /**
     * Called with "delete" after a successful delete and with "top" after a pin update, passing
     * the bound entity.
     */
    var bbsCallback: ((action: String, data: BbsDetail?) -> Unit)? = null
    /**
     * Selects the avatar source, which date is shown and which delete endpoint is used. 0 is the
     * default, and bindEntity sets it to 2.
     */
    private var viewType = 0

    fun setTop(top: String?) {
        this.top = top
    }

    // 绑定数据
    fun bindEntity(
        entity: BbsDetail?, videoTag: String, pos: Int, del: ValueAction<Boolean>
    ) {
        // With viewType 2, the avatar uses avatar and the time uses create_date_format.
        this.viewType = 2
        this.deleteCallback = del
        vbLazy.tvTitle.updateLayoutParams<MarginLayoutParams> {
            leftMargin = horizontalMarginPx
        }
        vbLazy.tvContent.updateLayoutParams<MarginLayoutParams> {
            leftMargin = horizontalMarginPx
        }
        this.entity = entity
        bindData(videoTag, pos)
        // The divider is hidden above the first item only.
        vbLazy.divider.visibility = if (pos == 0) View.GONE else View.VISIBLE
        // This must run after bindData, which makes llOperation visible again for posts that are
        // not videos.
        vbLazy.llOperation.visibility = View.GONE
    }

    // 内部统一绑定数据
    private fun bindData(videoTag: String, pos: Int) {
        // Handlers and binding both go through the stored entity, so bindData does nothing when
        // bindEntity was given null.
        val entity = this.entity ?: return
        // 基础信息
        vbLazy.ivAvatar.displayWithoutContext(
            if (viewType == 0) entity.channel_icon else entity.avatar
        ) {
            UtilsK.applyAvatarOption(this)
        }
        vbLazy.tvName.text = entity.name
        vbLazy.tvTime.text = if (viewType == 0 || viewType == 2) entity.create_date_format
        else entity.update_date_format
        // is_new equal to "1" puts a dot drawable after the time text. Otherwise the end drawable
        // is cleared.
        vbLazy.tvTime.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, if (entity.is_new == "1") R.drawable.ic_point_checked else 0, 0
        )

        // 判断是否为视频类型
        val isVideo = entity.type == "30"
        // 显示封面图
        if (entity.mImageList?.isNotEmpty() == true) {
            vbLazy.ivCover.displayWithoutContext(entity.mImageList?.get(0)?.url_min)
        }
        vbLazy.tvVideoContent.text = entity.content

        // These visibility lines depend only on the post type. Later lines in this method assign
        // visibility again for the title, content, image grid, video view and tags based on their
        // data, and the later value is the one that stays.
        vbLazy.llVideo.visibility = if (isVideo) View.VISIBLE else View.GONE
        // 正常显示
        vbLazy.tvTitle.visibility = if (isVideo) View.GONE else View.VISIBLE
        vbLazy.tvContent.visibility = if (isVideo) View.GONE else View.VISIBLE
        vbLazy.gvImages.visibility = if (isVideo) View.GONE else View.VISIBLE
        vbLazy.videoView.visibility = if (isVideo) View.GONE else View.VISIBLE
        vbLazy.tagsLayout.visibility = if (isVideo) View.GONE else View.VISIBLE
        vbLazy.llOperation.visibility = if (isVideo) View.GONE else View.VISIBLE
        // 互动数据
        updateNiceView(
            entity.nice_number.toIntOrZero(), entity.is_nice == "1"
        )
        // collection_id "0" means not collected, and any other id counts as collected.
        updateCollectionView(entity.collect_number, entity.collection_id != "0")
        updateReplyCount(entity.reply_number.toIntOrZero())

        // 内容显示
        val noTopInTop = entity.index_top == "1"
        // true when the title is empty. In that case the title view is hidden, the content gets a
        // 10dp top margin instead of 6dp, and the pin icon moves to the content.
        val displayTitle = entity.title.isNullOrBlank()
        val displayContent = !entity.content.isNullOrBlank()
        vbLazy.tvTitle.visibility = if (displayTitle) View.GONE else View.VISIBLE
        SpanBuilder.with(vbLazy.tvTitle).apply {
            // index_top equal to "1" puts the pin drawable in front of the title text.
            if (noTopInTop)
                appendImage(R.drawable.zhiding1, 2)
        }.append(entity.title).create()

        vbLazy.tvContent.visibility = if (displayContent) View.VISIBLE else View.GONE
        vbLazy.tvContent.updateLayoutParams<MarginLayoutParams> {
            topMargin = dpToPx(if (displayTitle) 10f else 6f)
        }
        val contentSpan = SpanBuilder.with(vbLazy.tvContent)
        // When the title is hidden, the pin icon goes in front of the content instead, so a pinned
        // post still shows it.
        if (displayTitle && noTopInTop)
            contentSpan.appendImage(R.drawable.zhiding1, 2)
        // A non-blank reply_user_name adds a blue, clickable "reply to" prefix before the content
        // that opens that user's profile.
        if (entity.reply_user_name?.isNotBlank() == true) {
            contentSpan.append("回复").append(entity.reply_user_name)
                .clickable(0xFF0A84FF.toInt(), false) { onReplyUserClick(entity, it) }
                .append(":  ")
        }
        contentSpan.append(entity.content).create()

        // 回复列表
        vbLazy.llReplies.visibility = View.GONE
        if (entity.reverts?.isNotEmpty() == true) {
            // Tapping anywhere in the reply block opens the reply detail screen for this post.
            vbLazy.llReplies.setOnClickListener { onReplyClick(entity, it) }
            // Old rows are removed before new ones are added, because the same card is bound again
            // for other items.
            vbLazy.llReplies.removeAllViews()
            vbLazy.llReplies.visibility = View.VISIBLE
            // At most three rows are built. Indexes 0 and 1 show replies, and index 2 becomes a
            // summary with the total count. For example, 5 reverts give two reply rows and "共5条回复
            // >". With exactly 2 reverts there is no summary row.
            entity.reverts?.forEachIndexed { index, revert ->
                if (index <= 2) {
                    val textView = TextView(vbLazy.llReplies.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply { topMargin = dpToPx(6f) }
                        textSize = 14f
                        setTextColor(Color.DKGRAY)
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                        if (index == 2) {
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            setTextColor(0xFF699EE6.toInt())
                            text = "共${entity.reverts.size}条回复 >"
                        } else {
                            SpanBuilder.with(this).append(revert.member_name)
                                .clickable(0xFF0A84FF.toInt(), false) {
                                    // Both name spans open a profile only when the revert's
                                    // disabled is not "1".
                                    if (revert.disabled != "1")
                                        this@BbsItemView.context.startWithOption(AcyPersonal::class.java) {
                                            putExtras { putString("id", revert.member_id) }
                                        }
                                }
                                .append("回复").append(revert.reply_user_name)
                                .clickable(0xFF0A84FF.toInt(), false) {
                                    if (revert.disabled != "1")
                                        this@BbsItemView.context.startWithOption(AcyPersonal::class.java) {
                                            putExtras { putString("id", revert.reply_user_id) }
                                        }
                                }
                                .append(": ${revert.content}").create()
                        }
                    }
                    vbLazy.llReplies.addView(textView)
                }
            }
        }
        // 图片网格
        vbLazy.gvImages.visibility =
            if (entity.mImageList.isNullOrEmpty()) View.GONE else View.VISIBLE
        vbLazy.gvImages.run {
            // A new adapter is created on every bind for the current image list.
            adapter = ImageGridAdapter(this@BbsItemView.context, entity.mImageList)
            setOnItemClickListener { parent, view, position, id ->
                onImageItemClick(entity, parent, view, position, id)
            }
            // The grid does not take focus, so it does not hold onto clicks meant for the list
            // row.
            isFocusable = false
            // Column count follows the image count, so 1 image fills the row, 2 or 4 images form a
            // 2-wide grid, and 3, 5 or more use 3 columns.
            numColumns = when (entity.mImageList.size) {
                0 -> 0
                1 -> 1
                2, 4 -> 2
                else -> 3
            }
        }

        // 视频处理
        vbLazy.videoView.visibility = if (entity.video == null) View.GONE else View.VISIBLE
        entity.video?.let { video ->
            val h: Int
            val w: Int
            // Zero or unknown size falls back to MATCH_PARENT width and WRAP_CONTENT height.
            // Otherwise height keeps the aspect ratio with integer division, e.g. w=1000 for a
            // 1920x1080 video gives h=562.
            if (video.width == 0 || video.height == 0) {
                w = ViewGroup.LayoutParams.MATCH_PARENT; h = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (video.width > video.height) {
                w = ScreenHelper.getScreenWidth(context) - dpToPx(32f)
                h = w * video.height / video.width
            } else {
                w = maxVideoWidth
                h = w * video.height / video.width
            }
            vbLazy.videoView.updateLayoutParams {
                width = w
                height = h
            }

            // Passes the list's video tag and position to the player, along with the path,
            // duration and URL.
            vbLazy.videoView.setUp(
                videoTag, pos, video.path, video.path, video.duration, video.url
            )
        }

        // VIP标识
        vbLazy.ivVip.visibility =
            if (entity.member_is_vip == "1") View.VISIBLE else View.GONE
        // A tap on the VIP badge opens the vipUrl from AppConfig2.
        vbLazy.ivVip.setOnClickListener {
            ViewOpenerHelper.openUrl(it.context, AppConfig2.getInstance().vipUrl)
        }
        // 等级标识
        vbLazy.ivTagOrgan.visibility =
            if (entity.level_icon.isNullOrBlank()) View.GONE else View.VISIBLE
        vbLazy.ivTagOrgan.displayWithoutContext(entity.level_icon)
        // member_type "1.9" or "2" shows the identity badge. "2" selects the teacher drawable, and
        // "1.9" selects the other drawable.
        vbLazy.ivIdentity.visibility =
            if (entity.member_type == "1.9" || entity.member_type == "2") View.VISIBLE else View.GONE
        vbLazy.ivIdentity.setImageResource(
            if (entity.member_type == "2") R.drawable.personal_ident_teacher
            else R.drawable.personal_ident_brosis
        )
        vbLazy.tvTagLevel.visibility = View.GONE

        // 标签
        vbLazy.tagsLayout.visibility =
            if (entity.mTagsList.isNullOrEmpty()) View.GONE else View.VISIBLE
        vbLazy.tagsLayout.setTags(entity.mTagsList) {
            ViewOpenerHelper.openWithTitle(context, it.url, it.title)
            // The tag URL is split on "=", and the last part is taken as a channel id. For a URL
            // ending "=12" with channelId "12", the page opens and the hosting Activity also
            // finishes.
            val list = it.url.split("=")
            // 标签指向当前频道时关闭当前页面
            if (channelId?.isNotBlank() == true && list.isNotEmpty() && list[list.size - 1] == channelId && context is Activity) (context as Activity).finish()
        }
    }
    // ========== 事件处理 ==========
    // 打开用户页
    private fun openMemberPage() {
        val entity = this.entity ?: return
        // Uses the entity's disabled flag, not disabled_button, so checkDisabled's tip is never
        // shown here.
        if (entity.disabled == "1") {
            return
        }
        context.startWithOption(AcyPersonal::class.java) {
            putExtras { putString("id", entity.member_id) }
        }
    }

    // 更新点赞状态
    private fun updateNiceView(count: Int, isActive: Boolean) {
        // Negative counts are shown as 0. Both the normal and video counters are updated because
        // the card can show either row.
        val displayCount = if (count < 0) 0 else count
        vbLazy.tvNiceCount.text = "$displayCount"
        vbLazy.tvNiceCountVideo.text = "$displayCount"

        val color = (if (isActive) 0xFFFFC62F else 0xFF666666).toInt()
        vbLazy.tvNiceCount.setTextColor(color)
        vbLazy.tvNiceCountVideo.setTextColor(color)

        val iconRes = if (isActive) R.drawable.icon_nice_s else R.drawable.icon_nice_n
        vbLazy.ivNice.setImageResource(iconRes)
        vbLazy.ivNiceVideo.setImageResource(iconRes)
    }

    // 点赞操作
    private fun toggleNice(view: View) {
        val entity = this.entity ?: return
        if (checkDisabled()) return
        // The current is_nice value decides between adding and removing a like. Video posts (type
        // "30") send channel_id "-10" instead of channelId.
        val action = if (entity.is_nice != "1") "bbs_nice_update" else "bbs_nice_delete"
        HttpUtils.requestBaseListsWithCallbacks(
            action, listOf(
                "subject_id", "channel_id"
            ), listOf(
                entity.id, if (entity.type == "30") "-10" else channelId
            ), { r ->
                entity.is_nice = if (entity.is_nice == "1") "0" else "1"
                // The new count comes from the response's number field instead of adding or
                // subtracting 1 locally.
                entity.nice_number = r?.data?.optString("number")?.let { it.toIntOrZero() }.toString()
                updateNiceView(entity.nice_number.toIntOrZero(), entity.is_nice == "1")
            }, {
                ToastUtils.show(it)
            }, { _ -> view.isEnabled = false }, { _ -> view.isEnabled = true })
    }

    // 检查禁用状态
    private fun checkDisabled(): Boolean {
        val entity = this.entity
        // A true disabled_button shows disabled_tips and returns true. Like, collect, opening
        // details and sharing all stop when this returns true.
        val isDisable: Boolean = entity?.disabled_button == true
        if (isDisable) ToastUtils.show(entity?.disabled_tips)
        return isDisable
    }

    // 收藏操作
    private fun toggleCollection(view: View) {
        val entity = this.entity ?: return
        if (checkDisabled()) return
        // Video posts are collected with type 5 and other posts with type 1. The current
        // collection_id is sent so a delete can name it.
        val action =
            if (entity.collection_id == "0") "collection_update" else "collection_delete"
        HttpUtils.requestBaseListsWithCallbacks(
            action, listOf(
                "type", "target_id", "id"
            ), listOf(
                if (entity.type == "30") 5 else 1, entity.id, entity.collection_id
            ), { r ->
                val newId = r?.data?.optString("id", "0") ?: "0"
                entity.collection_id = newId
                val newCount = entity.collect_number.plus(if (entity.collection_id != "0") 1 else -1)
                entity.collect_number = if (newCount < 0) 0 else newCount
                updateCollectionView(newCount, entity.collection_id != "0")
            }, {
                ToastUtils.show(it)
            }, { _ -> view.isEnabled = false }, { _ -> view.isEnabled = true })
    }

    // 更新收藏状态
    private fun updateCollectionView(count: Int, isActive: Boolean) {
        val displayCount = if (count < 0) 0 else count
        vbLazy.tvCollectionCount.text = "$displayCount"
        vbLazy.tvCollectionCount.setTextColor(
            (if (isActive) 0xFFFFC62F else 0xFF666666).toInt()
        )
        vbLazy.ivCollection.setImageResource(
            if (isActive) R.drawable.icon_collection_s else R.drawable.icon_collection_n
        )
    }

    // 更多操作菜单
    private fun showMoreMenu() {
        val entity = this.entity ?: return

        // Without report categories the menu is not shown. Loading starts, and the user has to tap
        // again once the data is there.
        if (App.reportData.isNullOrEmpty()) { // 如果没有分类数据
            ToastUtils.show("正在初始化数据...")
            CategoryLoader.loadCategories(context, App.reportData, "whistleblowing")
            return
        }

        val menu = mutableListOf<String>().apply {
            if (top == "1" && viewType != 0) { // 允许置顶
                add(if (entity.is_top == "1") "取消置顶" else "置顶")
            }
            add("举报")
            if (entity.is_delete == "1") { // 允许删除
                add("删除")
            }
        }

        // Entries with a non-blank id are report categories and are submitted as a report. Other
        // entries are matched by their menu text to delete or to pin and unpin.
        DialogReport(context, menu, App.reportData) {
            if (!it.id.isNullOrBlank()) {
                submitReport(it)
            } else when (it.name) {
                "删除" -> showDeleteDialog()
                "取消置顶" -> sendTopUpdate("0")
                "置顶" -> sendTopUpdate("1")
            }
        }.show()
    }

    // 删除确认
    private fun showDeleteDialog() {
        CommDialog(context, "是否确认删除?", Gravity.CENTER).setConfirmAction("确定") {
            // viewType 0 deletes a subject and also posts a bus event with its id. Other view
            // types delete a reply.
            val type = if (viewType == 0) "bbs_subject_delete" else "bbs_reply_delete"
            HttpUtils.requestBaseLists(
                type, listOf("id"), listOf(entity?.id), {
                    ToastUtils.show(it?.msg ?: "删除成功!")
                    bbsCallback?.invoke("delete", entity)
                    // After a successful delete, both bbsCallback and the delete ValueAction from
                    // bindEntity are told, so the owning list can remove the row.
                    deleteCallback?.onValue(true)
                    if (viewType == 0) {
                        BusMng.postBbsDelPost(entity?.id)
                    }
                }, { ToastUtils.show(it) }
            )
        }.show()
    }

    // 更新置顶状态
    private fun sendTopUpdate(status: String) {
        // The status is "1" to pin and "0" to unpin. The card's visible pin state is left to the
        // bbsCallback handler.
        HttpUtils.requestBaseLists(
            "bbs_subject_top_update", listOf("id", "is_top"), listOf(
                entity?.id, status
            ), {
                ToastUtils.show(it?.msg ?: "成功!")
                bbsCallback?.invoke("top", entity)
            }, { ToastUtils.show(it) }
        )
    }

    // 提交举报
    private fun submitReport(category: Category) {
        // Sends the chosen category's id as the report content, with target type "2" and this
        // post's id.
        HttpUtils.requestBaseLists(
            "whistleblowing_update", listOf("type", "target_id", "content"), listOf(
                "2", entity?.id, category.id
            ), {
                ToastUtils.show(it?.msg ?: "举报成功!")
            }, { ToastUtils.show(it) }
        )
    }

    // 跳转到详情
    private fun openBbsDetail() {
        val entity = this.entity ?: return
        if (checkDisabled()) return
        context.startWithOption(ACBbsDetail::class.java) {
            // showKeybox is true, so the detail screen is asked to open with the input box.
            putExtras { putString("id", entity.id); putBoolean("showKeybox", true) }
        }
    }

    // 更新回复数量
    private fun updateReplyCount(count: Int) {
        vbLazy.tvReplyCount.text = "${if (count < 0) 0 else count}"
    }

    // 图片点击预览
    private fun onImageItemClick(
        entity: BbsDetail, parent: AdapterView<*>, view: View, pos: Int, id: Long
    ) {
        view.context.startWithOption(ACImagePreNew::class.java) {
            // The preview receives the whole image list and the tapped index, so it can page
            // through all images starting at the one tapped.
            putExtras { putSerializable("data", entity.mImageList); putInt("position", pos) }
            transitionAnim = OPTAnim.FadeIn
        }
    }

    private fun onReplyUserClick(entity: BbsDetail, view: View) {
        context.startWithOption(AcyPersonal::class.java) {
            putExtras { putString("id", entity.reply_user_id) }
        }
    }

    private fun onReplyClick(entity: BbsDetail, view: View) {
        view.context.startWithOption(AcyBbsReplyDetail::class.java) {
            // Passes the post id under "reply_id".
            putExtras { putString("reply_id", entity.id) }
        }
    }

    private fun shareBbs() {
        val bbsDetail = entity ?: return
        if (checkDisabled()) return

        val title: String = bbsDetail.name + "发表的帖子"
        val content =
            if (bbsDetail.content.isNullOrBlank()) bbsDetail.name + "在《艺考生》备考社区发表的帖子" else bbsDetail.content
        // The share link fills the post id into the share_bbs_url string resource. A blank content
        // falls back to a sentence built from the author's name.
        val httpLink: String = context.getString(R.string.share_bbs_url, bbsDetail.id)
        // The cover is the first image's small URL, or an empty string when the post has no
        // images.
        val cover = if (bbsDetail.mImageList.isNullOrEmpty()) "" else bbsDetail.mImageList[0].url_min
        AppActions.share(context, title, content, httpLink, cover)
    }
}
