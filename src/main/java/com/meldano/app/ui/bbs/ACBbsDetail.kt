/*
 * Shows one forum post: a header item for the post, three tabbed lists (comments, likes, collects)
 * with a count next to each tab title, a sort popup for the comment tab, and a comment input that
 * can target a specific reply. onCreate reads the extras and builds the screen in initView, which
 * ends in reloadData; that either binds a cached item stored under the flag id first or goes
 * straight to the presenter's loadDetail, and in both cases asks every tab fragment to load its
 * page. The presenter answers through showDetail, which fills the counts, selection states and
 * action handlers, and later through onPraiseResult, onCollectResult and setReplyCount. The reply
 * target fields, the disabled flag and the rebindHeader flag are shared state between these
 * callbacks, and the text of the sort label is the only place the current sort order is kept.
 */
package com.meldano.app.ui.bbs

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.meldano.app.R
import com.meldano.app.bean.BbsDetail
import com.meldano.app.bean.bbs.BbsDeBean
import com.meldano.app.control.listviewitem.BbsListItem
import com.meldano.app.ui.base.mvp.MvpActivity
import com.meldano.app.ui.base.mvp.PresenterBinding
import com.meldano.app.ui.contract.bbs.BbsDeCtr
import com.meldano.app.ui.contract.bbs.BbsDeView
import com.meldano.app.ui.cus.sur.SuperLayoutBean
import com.meldano.app.ui.pop.PopBbsDeSort
import com.meldano.app.ui.presenter.bbs.BbsDePreImpl
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.AppActions
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.utils.HawkUtils
import com.meldano.app.utils.KeyboardUtils
import com.meldano.app.utils.MainThread
import com.meldano.app.evvelio.recycler.ValueAction
import com.meldano.widget.WidgetHelper
import com.meldano.widget.cus.SelectableTitleView
import com.meldano.widget.ktx.density

import com.evvelio.alibx.StateLayout

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

import util.keyboard.SoftInputHelper

@PresenterBinding(BbsDePreImpl::class)
class ACBbsDetail : MvpActivity<BbsDeView, BbsDeCtr.IPre>(), BbsDeView {

    /**
     * Id handed to the presenter through getId and to each tab fragment's arguments; it is
     * replaced by flagId whenever flagId is non-empty.
     */
    private var postId: String? = null
    /**
     * When non-empty, it names a cached header item stored under "FlagBbsItem" plus this id;
     * reloadData sets it to null if that cache cannot be read.
     */
    private var flagId: String? = null
    /**
     * From the "showKeybox" extra; showDetail opens the input when it is true, and setReplyTarget
     * resets it, so this happens on the first detail load only, not on later refreshes.
     */
    private var showKeyboard = false

    /**
     * Taken from the subject in showDetail and passed unchanged to sendReply.
     */
    private var channelId: String? = null
    private var replyToId: String? = null
    private var replyMemberId: String? = null
    /**
     * Together with replyToId and replyMemberId, this is the current reply target; -1 means the
     * reply goes to the post itself, and clearReplyTarget restores that state.
     */
    private var replyPosition = -1
    /**
     * Captured in onPause before all videos are released, so onResume can restart playback only if
     * the header video was playing.
     */
    private var wasVideoPlaying = false
    /**
     * Set from the subject in showDetail; while true, isDisabledWithTip blocks sending, praising,
     * collecting and sharing and shows disabledTips.
     */
    private var buttonDisabled = false
    /**
     * Set by onNewIntent when a new post has no cached flag item; it makes the next showDetail
     * rebind the header even though it still holds the previous post.
     */
    private var rebindHeader = false

    /**
     * Created on first access, which comes after onCreate has set postId, so each fragment's "id"
     * argument is the resolved id; the types 0, 1 and 2 match the tab order.
     */
    private val tabFragments: MutableList<BbsDetailCommentFragment> by lazy {
        mutableListOf(createTabFragment(0), createTabFragment(1), createTabFragment(2))
    }
    private val tabTitles = listOf("评论", "点赞", "收藏")
    /**
     * Text size is in pixels; this paint is used only to estimate how wide a count string is in
     * updateNumberMargins.
     */
    private val measurePaint = Paint().apply { textSize = 12f }
    /**
     * smallGap minus largeGap is -2 dp, the shift applied to every count position; at density 3
     * that is 18 - 24 = -6 px.
     */
    private val smallGap = CommonUtils.dpToPx(6f)
    private val largeGap = CommonUtils.dpToPx(8f)
    private var disabledTips = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_bbs_detail1)
        postId = intent.getStringExtra("id")
        flagId = intent.getStringExtra("flagId")
        // A non-empty flag id overrides the plain id: id "12" with flagId "34" gives postId "34".
        flagId.takeIf { EmptyUtils.isNotEmpty(it) }?.also { postId = it }
        showKeyboard = intent.getBooleanExtra("showKeybox", false)
        initView()
        getMvpPresenter()?.subscribeReplyCount()
        AnalyticsUtil.onEvent("com_postdetails")
    }

    fun initView() {
        findViewById<Toolbar>(R.id.toolbar)?.also {
            WidgetHelper.createToolbarTitle(it, "帖子详情")
        }
        // Pull-to-refresh reloads the post (loadDetail) and all three tabs, but does not rebind
        // the cached item as reloadData does.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {
            getMvpPresenter()?.loadDetail()
            tabFragments.forEachIndexed { index, fragment -> fragment.loadPage(index, getSortType()) }
        }
        findViewById<BbsListItem>(R.id.info_view)?.setCompactMode {
            finish()
        }?.setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.ly_sort)?.also { sortLayout ->
            var lastClick = 0L
            sortLayout.setOnClickListener {
                val current = System.currentTimeMillis()
                val deltaMillis = current - lastClick
                if (deltaMillis <= 500) {
                    return@setOnClickListener
                }
                lastClick = current
                // The popup opens with the current sort type; a callback value of 0 selects the
                // time label and any other value, including null, selects the other label.
                PopBbsDeSort(this, sortLayout, getSortType(), object : ValueAction<Int> {
                    override fun accept(value: Int?) {
                        onSortSelected(value)
                    }

                    private fun onSortSelected(sortType: Int?) {
                        // The label must be set before reloadComments, because getSortType reads this
                        // text to choose the sort.
                        findViewById<TextView>(R.id.tv_sort)?.text = if (sortType == 0) "时间排序" else "点赞排序"
                        reloadComments()
                    }
                }).showPopupWindow(findViewById<TextView>(R.id.tv_sort))
            }
        }
        // With three pages, a limit of 3 keeps every tab fragment attached while the others are
        // shown.
        findViewById<ViewPager>(R.id.view_pager)?.offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.view_pager)?.adapter =
            object : androidx.fragment.app.FragmentStatePagerAdapter(supportFragmentManager) {
                // Returns the instance held in tabFragments instead of creating one, so the
                // loadPage calls from reloadData and pull-to-refresh reach the fragments in the
                // pager.
                override fun getItem(position: Int): BbsDetailCommentFragment {
                    return tabFragments[position]
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return arrayOf("评论", "点赞", "收藏")[position]
                }

                override fun getCount(): Int {
                    return tabFragments.size
                }
            }
        val titleNavigator = net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this)
        titleNavigator.adapter = object : net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getIndicator(context: Context): net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator {
                val indicator = net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context)
                indicator.mode = net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_EXACTLY
                // Both sizes are scaled by screen density, with 0.5 added before the float is used
                // as pixels.
                indicator.roundRadius = 1.5f * density + 0.5f
                indicator.yOffset = 3 * density + 0.5f // 指示器距离底部的高度
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): SelectableTitleView {
                val simplePagerTitleView = SelectableTitleView(context)
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"))
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"))
                simplePagerTitleView.text = tabTitles[index]
                simplePagerTitleView.setTextSize(16f)
                // Tapping a title switches the pager page; ViewPagerHelper.bind below keeps the
                // indicator in step when the user swipes instead.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.view_pager)?.currentItem = index
                }
                return simplePagerTitleView
            }
        }
        findViewById<MagicIndicator>(R.id.magic_indicator)?.navigator = titleNavigator
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<ViewPager>(R.id.view_pager)
        )
        // Posted so it runs after layout: updateNumberMargins places the counts from the title
        // views' widths, which are still 0 before the first layout.
        findViewById<MagicIndicator>(R.id.magic_indicator)?.post { updateNumberMargins() }

        // Shows the sort bar only on the first tab, because a sort change reloads only tab 0; any
        // exception while toggling is ignored.
        val task = Runnable {
            try {
                findViewById<LinearLayout>(R.id.ly_sort)?.visibility =
                    if (findViewById<ViewPager>(R.id.view_pager)?.currentItem == 0) View.VISIBLE else View.GONE
            } catch (_: Exception) {
            }
        }
        findViewById<ViewPager>(R.id.view_pager)?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Cancelling before posting debounces page changes: after quick swipes only the
                // page current 300 ms after the last selection decides visibility.
                MainThread.cancel(task)
                MainThread.postDelayed(task, 300)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Returning false in every case leaves the editor's default handling for the action in
        // place.
        findViewById<EditText>(R.id.et_comment)?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // A disabled post shows its tip and sends nothing.
                if (isDisabledWithTip()) return@setOnEditorActionListener false
                // Characters up to the space character are trimmed from both ends, so a comment of
                // only spaces or newlines counts as empty and just hides the keyboard.
                val comment = findViewById<EditText>(R.id.et_comment)!!.text.toString().trim { it <= ' ' }
                if (EmptyUtils.isNotEmpty(comment)) {
                    // The current reply target goes with the text; with replyPosition -1 the ids
                    // are null and the reply is to the post.
                    getMvpPresenter()?.sendReply(replyPosition, comment, channelId, replyToId, replyMemberId)
                } else {
                    SoftInputHelper.hide(this@ACBbsDetail)
                }
            }
            return@setOnEditorActionListener false
        }
        // A keyboard height of 0 or less is treated as the keyboard closing, which resets the
        // target, the hint and the typed text.
        KeyboardUtils.registerKeyboardListener(this) { height ->
            if (height <= 0) {
                clearReplyTarget()
            }
        }
        findViewById<StateLayout>(R.id.state_layout)?.setRetryAction {
            reloadData()
        }
        reloadData()
    }

    /**
     * 是否禁用
     */
    private fun isDisabledWithTip(): Boolean {
        if (buttonDisabled) showToast(disabledTips)
        return buttonDisabled
    }

    override fun interceptBack(): Boolean {
        // Leaving full-screen video consumes the back press before the default handling.
        if (GSYVideoManager.backFromWindowFull(this)) return true
        return super.interceptBack()
    }

    /**
     * Reuses this activity for another post: the same extra rules apply, the existing fragments
     * get the new id, and everything is reloaded.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        postId = intent.getStringExtra("id")
        flagId = intent.getStringExtra("flagId")
        flagId.takeIf { EmptyUtils.isNotEmpty(it) }?.also { postId = it }
        // Only the id argument is replaced; each fragment keeps its type.
        tabFragments.forEach { it.arguments?.putString("id", postId) }
        reloadData()
        // After reloadData, which clears flagId when the cached item is unusable.
        rebindHeader = !EmptyUtils.isNotEmpty(flagId)
        getMvpPresenter()?.subscribeReplyCount()
    }

    override fun onPause() {
        super.onPause()
        // A missing view or video view counts as not playing.
        wasVideoPlaying =
            findViewById<BbsListItem>(R.id.info_view)?.videoView?.isInPlayingState ?: false
        GSYVideoManager.releaseAllVideos()
    }

    override fun onResume() {
        super.onResume()
        findViewById<BbsListItem>(R.id.info_view)?.videoView?.takeIf { wasVideoPlaying }
            ?.startPlayLogic()
    }

    /**
     * Always focuses the input and opens the keyboard; a position of -1 only does that, leaving
     * the target fields and the hint as they were.
     */
    fun setReplyTarget(position: Int, id: String, memberId: String, name: String) {
        showKeyboard = false
        findViewById<EditText>(R.id.et_comment)?.isFocusableInTouchMode = true
        findViewById<EditText>(R.id.et_comment)?.requestFocus()
        (findViewById<EditText>(R.id.et_comment)?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(
            findViewById(R.id.et_comment),
            0
        )
        // The takeIf runs on the activity itself; for position -1 it yields null and the elvis
        // return skips the hint change.
        takeIf { -1 != position }?.also {
            replyMemberId = memberId
            replyToId = id
            replyPosition = position
        } ?: return
        findViewById<EditText>(R.id.et_comment)?.hint = "回复$name"
    }

    /**
     * Called when the keyboard closes, so a draft that is not sent is discarded along with the
     * target.
     */
    fun clearReplyTarget() {
        findViewById<EditText>(R.id.et_comment)?.clearFocus()
        findViewById<EditText>(R.id.et_comment)?.hint = "回复楼主"
        findViewById<EditText>(R.id.et_comment)?.setText("")
        replyPosition = -1
        replyToId = null
        replyMemberId = null
    }

    /**
     * Returns the flag id when one was given, because onCreate and onNewIntent copy it into
     * postId.
     */
    override fun getId(): String? {
        return postId
    }

    /**
     * Shows the error state and stops any running refresh, then closes the activity.
     */
    override fun showLoadError() {
        findViewById<StateLayout>(R.id.state_layout)?.showError()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        finish()
    }

    /**
     * Stores the reply channel and the disabled state first, so the handlers bound below read the
     * values for this post.
     */
    override fun showDetail(bean: BbsDeBean.DataBean) {
        channelId = bean.subject.channel_id
        buttonDisabled = bean.subject.isDisabled_button
        disabledTips = bean.subject.disabled_tips
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()

        // The header is bound when it is still empty or a new post was opened, so a header already
        // bound from the cached flag item is kept on reload.
        if (rebindHeader || EmptyUtils.isBlank(findViewById<BbsListItem>(R.id.info_view)?.detail)) {
            rebindHeader = false
            findViewById<BbsListItem>(R.id.info_view)?.bind(
                BbsDetail().apply(
                    bean.subject
                ), "ACBbsDetail", -1
            )
            // Called right after each bind, as reloadData also does.
            findViewById<BbsListItem>(R.id.info_view)?.releaseVideo()
        }

        /**
         * 解析数量
         */
        bean.content.items?.forEachIndexed { i, item ->
            val name = item.name
            val count = when (name.contains(" ")) {
                true -> if (name.split(" ").size > 1) name.split(" ")[1] else "0"
                false -> "0"
            }
            when (i) {
                0 -> findViewById<TextView>(R.id.tv_num1)?.text = count
                1 -> findViewById<TextView>(R.id.tv_num2)?.text = count
                2 -> findViewById<TextView>(R.id.tv_num3)?.text = count
            }
        }
        // The count texts may have changed width, so the title margins and count positions are
        // recomputed.
        updateNumberMargins()

        // Praised only when is_nice is exactly "1"; collected whenever collection_id is anything
        // other than "0".
        findViewById<ImageView>(R.id.iv_thumb_up)?.isSelected = bean.subject.is_nice == "1"
        findViewById<ImageView>(R.id.iv_collect)?.isSelected = bean.subject.collection_id != "0"

        /**
         * 点赞
         */
        findViewById<ImageView>(R.id.iv_thumb_up)?.also {
            // Each showDetail call installs a fresh listener with its own click time, capturing
            // this bean.
            var lastClick = 0L
            it.setOnClickListener { view ->
                val current = System.currentTimeMillis()
                if (current - lastClick <= 500) return@setOnClickListener
                lastClick = current
                if (isDisabledWithTip()) return@setOnClickListener
                // Asks for the opposite of the icon's current state; the icon changes only when
                // onPraiseResult reports the outcome.
                getMvpPresenter()?.togglePraise(!view.isSelected, bean.subject.type)
            }
        }

        /**
         * 收藏
         */
        findViewById<ImageView>(R.id.iv_collect)?.also {
            // The tag holds the collect id for the next toggle, starting with the one from this
            // detail.
            it.tag = bean.subject.collection_id
            var lastClick = 0L
            it.setOnClickListener {scView ->
                val current = System.currentTimeMillis()
                if (current - lastClick <= 500) return@setOnClickListener
                lastClick = current
                if (isDisabledWithTip()) return@setOnClickListener
                // The tag is refreshed by onCollectResult, so this always sends the latest collect
                // id.
                getMvpPresenter()?.toggleCollection(!scView.isSelected, bean.subject.type, scView.tag.toString()) }
        }

        /**
         * 分享
         */
        findViewById<ImageView>(R.id.iv_share)?.also {
            var lastClick = 0L
            it.setOnClickListener { view ->
                val current = System.currentTimeMillis()
                if (current - lastClick <= 500) return@setOnClickListener
                lastClick = current
                if (isDisabledWithTip()) return@setOnClickListener
                // An empty post body is replaced by a sentence built from the poster's name.
                val shareContent =
                    if (TextUtils.isEmpty(bean.subject.content)) bean.subject.name + "在《艺考生》备考社区发表的帖子" else bean.subject.content
                AppActions.share(context,
                    bean.subject.name + "发表的帖子",
                    shareContent,
                    context.getString(R.string.share_bbs_url, bean.subject.id),
                    if (EmptyUtils.isNotEmpty(bean.subject.images)) bean.subject.images[0].url_min else ""
                )
            }
        }


        // Opens the input without a reply target; setReplyTarget clears showKeyboard, so later
        // detail loads skip this.
        showKeyboard.takeIf { it }?.also {
            setReplyTarget(-1, "", "", "")
        }
        findViewById<StateLayout>(R.id.state_layout)?.showContent()
    }

    /**
     * Reloads only the comment tab with the current sort; the likes and collects tabs are not
     * affected by sorting.
     */
    override fun reloadComments() {
        SoftInputHelper.hide(this)
        tabFragments[0].loadPage(0, getSortType())
    }

    /**
     * The count is written to the first tab's number, followed by a new layout pass for the
     * counts.
     */
    override fun setReplyCount(count: Int) {
        findViewById<AppCompatTextView>(R.id.tv_num1)?.setText(count.toString())
        updateNumberMargins()
    }

    override fun onPraiseResult(
        isPraised: Boolean,
        num: String
    ) {
        // The new state is posted on the bus before the count and the icon are updated here.
        BusMng.postBbsDeThumbUp(isPraised)
        findViewById<AppCompatTextView>(R.id.tv_num2)?.text = num
        updateNumberMargins()
        findViewById<ImageView>(R.id.iv_thumb_up)?.isSelected = isPraised
    }

    override fun onCollectResult(
        isCollected: Boolean,
        num: String,
        collectId: String
    ) {
        BusMng.postBbsDeCollect(isCollected)
        // An empty count leaves the old number, but the icon state and the collect id in the tag
        // are always updated.
        if (EmptyUtils.isAllNotEmpty(num)) {
            findViewById<AppCompatTextView>(R.id.tv_num3)?.text = num
            updateNumberMargins()
        }
        findViewById<ImageView>(R.id.iv_collect)?.isSelected = isCollected
        findViewById<ImageView>(R.id.iv_collect)?.tag = collectId
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the listener registered in initView.
        KeyboardUtils.unregisterKeyboardListener(this)
    }

    /**
     * Gives the first two titles a right margin of 1.5 times their count's measured width, then
     * places each count at a left offset built from the title widths and the margins before it.
     * With titles 100 px wide, counts 20 px and 30 px wide, and gaps at density 3: margins 30 and
     * 45, tv_num1 at 100 + 18 - 24 = 94, tv_num2 at 200 + 30 - 6 = 224, tv_num3 at 300 + 75 - 6 =
     * 369.
     */
    private fun updateNumberMargins() {
        val indicator = findViewById<MagicIndicator>(R.id.magic_indicator) ?: return
        val navigator = indicator.navigator
        if (navigator is net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator) {
            // The third count needs no margin, because no title follows it.
            val numberMargin1 = (measurePaint.measureText(findViewById<AppCompatTextView>(R.id.tv_num1)?.text.toString()) * 1.5).toInt()
            val numberMargin2 = (measurePaint.measureText(findViewById<AppCompatTextView>(R.id.tv_num2)?.text.toString()) * 1.5).toInt()
            navigator.titleContainer?.run {
                repeat(childCount) { index ->
                    val simplePagerTitleView = getChildAt(index)
                    when (index) {
                        0 -> {
                            val simplePagerTitleViewParams = simplePagerTitleView.layoutParams
                            if (simplePagerTitleViewParams != null) {
                                if (simplePagerTitleViewParams is LinearLayout.LayoutParams) {
                                    simplePagerTitleViewParams.rightMargin = numberMargin1
                                }
                                // The params are assigned again so that the margin change is
                                // picked up.
                                simplePagerTitleView.layoutParams =
                                    simplePagerTitleViewParams
                            }

                            findViewById<TextView>(R.id.tv_num1)?.run {
                                val numberLayoutParams = layoutParams
                                if (numberLayoutParams != null) {
                                    if (numberLayoutParams is RelativeLayout.LayoutParams) {
                                        // A title's offset uses its own width multiplied by its
                                        // position, so the counts line up only when all titles are
                                        // equally wide.
                                        numberLayoutParams.leftMargin = simplePagerTitleView.width + smallGap - largeGap
                                    }
                                }
                            }
                        }

                        1 -> {
                            val simplePagerTitleViewParams = simplePagerTitleView.layoutParams
                            if (simplePagerTitleViewParams != null) {
                                if (simplePagerTitleViewParams is LinearLayout.LayoutParams) {
                                    simplePagerTitleViewParams.rightMargin = numberMargin2
                                }
                                simplePagerTitleView.layoutParams =
                                    simplePagerTitleViewParams
                            }

                            findViewById<TextView>(R.id.tv_num2)?.run {
                                val numberLayoutParams = layoutParams
                                if (numberLayoutParams != null) {
                                    if (numberLayoutParams is RelativeLayout.LayoutParams) {
                                        numberLayoutParams.leftMargin = simplePagerTitleView.width * 2 + numberMargin1 + smallGap - largeGap
                                    }
                                }
                            }
                        }

                        2 -> {
                            findViewById<TextView>(R.id.tv_num3)?.run {
                                val numberLayoutParams = layoutParams
                                if (numberLayoutParams != null) {
                                    if (numberLayoutParams is RelativeLayout.LayoutParams) {
                                        numberLayoutParams.leftMargin = simplePagerTitleView.width * 3 + numberMargin1 + numberMargin2 + smallGap - largeGap
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The fragment reads "id" and "type". onNewIntent updates the id.
     */
    private fun createTabFragment(type: Int): BbsDetailCommentFragment {
        // The fragment reads "id" from these arguments, and onNewIntent replaces it in place.
        val fragment = BbsDetailCommentFragment()
        fragment.arguments = Bundle().apply {
            putString("id", postId)
            putInt("type", type)
        }
        return fragment
    }

    /**
     * With a flag id, the cached header is bound and the content shown at once while the presenter
     * and tabs load. Any exception clears flagId and recurses once into the plain branch, which
     * cannot recurse again; that branch leaves showing the content to showDetail.
     */
    fun reloadData() {
        if (EmptyUtils.isNotEmpty(flagId)) {
            try {
                // Both reads use the same key with different target types; a stored BbsDetail is
                // used first, otherwise one is built from the layout bean.
                val bbsDetail: BbsDetail? = HawkUtils.getOrNull("FlagBbsItem$flagId")
                val layoutBean: SuperLayoutBean? = HawkUtils.getOrNull("FlagBbsItem$flagId")
                findViewById<BbsListItem>(R.id.info_view)?.bind(
                    bbsDetail ?: BbsDetail().apply(layoutBean), "ACBbsDetail", -1)
                findViewById<BbsListItem>(R.id.info_view)?.releaseVideo()
                getMvpPresenter()?.loadDetail()
                tabFragments.forEachIndexed { index, fragment -> fragment.loadPage(index, getSortType()) }
                findViewById<StateLayout>(R.id.state_layout)?.showContent()
            } catch (e: Exception) {
                // cached item unusable: fall back to loading by id
                flagId = null
                reloadData()
            }
        } else {
            getMvpPresenter()?.loadDetail()
            tabFragments.forEachIndexed { index, fragment -> fragment.loadPage(index, getSortType()) }
        }
    }

    /**
     * Returns 0 only when the label holds the time-sort text; any other text, or a missing view,
     * gives 1.
     */
    fun getSortType(): Int {
        return if ("时间排序" == findViewById<TextView>(R.id.tv_sort)?.text.toString()) 0 else 1
    }

    /**
     * Passes straight to the presenter, so callers outside the activity can lower the shown reply
     * count.
     */
    fun decrementReplyCount() {
        getMvpPresenter()?.decrementReplyCount()
    }
}
