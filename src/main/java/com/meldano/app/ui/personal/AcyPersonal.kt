/*
 * Shows one user's profile page: a collapsing header, a media banner, server-defined content
 * blocks, bottom consult and sign-up buttons, and a tabbed pager whose pages are chosen by tab id.
 * onCreate reads the id and source from the intent, starts loading report categories, wires the
 * views in init and calls loadData. A successful response is stored in personalData, and
 * bindPersonalInfo lays out the header before handing tags and blocks to bindTags and
 * bindContentBlocks; the first Tags block builds the pager and tab bar. Most click handlers read
 * personalData, so they act on the latest loaded response. Bus events and the two registered
 * listeners feed reservation updates and reload requests back in, and onResume carries out a
 * pending reload.
 */
package com.meldano.app.ui.personal

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.meldano.app.AppConfig
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.bean.Category
import com.meldano.app.bean.Image
import com.meldano.app.binding.BannerJigouVideoImgBinding
import com.meldano.app.binding.HolderPersonOrganGiftBinding
import com.meldano.app.binding.PersonalBinding
import com.meldano.app.binding.PersonalTitleIconBinding
import com.meldano.app.control.imagespre.ACImagePreNew
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.AcyPlayer
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.MSHVideoView
import com.meldano.app.ui.home.ACHomeArticleDetail
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.ui.more.ACLogin
import com.meldano.app.ui.more.ACMyInfoStudent
import com.meldano.app.ui.more.ACMyInfoTeacher_FQ
import com.meldano.app.ui.organ.AcArticleList
import com.meldano.app.ui.organ.AcEvaluateList
import com.meldano.app.ui.organ.AcTuanGou
import com.meldano.app.ui.pop.PopChatOption
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.AppActions
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.DensityUtils
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.utils.ImageLoader
import com.meldano.app.utils.TipsRecorder
import com.meldano.app.utils.UtilsK
import com.meldano.widget.WidgetRouter
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.model.entity.EntitySignUp
import com.meldano.widget.pop.PopSignUp
import com.meldano.widget.evvelio.JsonEntity
import com.evvelio.alibx.ITimer
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.LoopPagerAdapter
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.loadImage
import com.evvelio.alibx.logd
import com.evvelio.alibx.orZero
import com.evvelio.alibx.setMultiPage
import com.evvelio.alibx.setOnSingleClick
import com.evvelio.alibx.shapeDrawable
import com.evvelio.alibx.toIntSafely
import com.evvelio.alibx.toUrlInfo
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo
import kotlinx.coroutines.launch
import org.json.JSONObject

class AcyPersonal : BaseActivity() {
    /**
     * Inflated on first access. In onCreate that access is setContentView, so an intent without an
     * id finishes before the layout is ever inflated.
     */
    internal val binding by lazy { PersonalBinding.inflate(layoutInflater) }

    /**
     * Exposes the collapsing app bar to callers outside this class; it is the same view whose
     * offset drives the toolbar fade set up in init.
     */
    val appBar: AppBarLayout
        get() = binding.appBarLayout

    /**
     * headerHeight, minHeight and statusBarHeight stay 0 until the first app-bar offset callback
     * fills them. After that each keeps its value for the life of the activity.
     */
    private var headerHeight = 0
    private var minHeight = 0
    private var statusBarHeight = 0
    /**
     * Set at the start of loadData and cleared in both callbacks, so a pull-to-refresh or retry
     * while a request is in flight is dropped.
     */
    private var isLoading = false
    /**
     * Report categories, appended by loadAccusationList from the cached init config on a coroutine
     * and handed to the share popup. Opening the menu before that finishes shows whatever has been
     * added so far.
     */
    internal var categories: MutableList<Category> = mutableListOf()

    private var userId: String? = null
    private var fromSource: String? = null
    /**
     * Last successfully parsed response. It is replaced on each successful load and read by the
     * binders and most click handlers.
     */
    private var personalData: EntityPersonal? = null
    /**
     * Stays null until the first Tags block is bound. Once it is set, later loads skip the pager
     * and tab setup in bindContentBlocks.
     */
    private var tagsEntity: EntityPersonal.TagsBlock? = null
    /**
     * testListEntity and myTestEntity keep the bound test blocks, whose items also hold references
     * to their views, so updateReservation can change counts and avatars in place without
     * rebinding.
     */
    private var testListEntity: EntityPersonal.TestListBlock? = null
    private var myTestEntity: EntityPersonal.TestMyBlock? = null
    /**
     * Guards toggleAttention, so a second tap while a follow request is pending is ignored.
     */
    private var isAttentionRequesting = false

    /**
     * Tab bar and per-tab page objects. Each layer is created by pagerAdapter.instantiateItem and
     * stays null until its page is instantiated, which is why every use goes through a safe call.
     */
    private var tabAdapter: TagBar? = null
    private var layerBbs: PersonalBbsTab? = null
    private var layerAnswer: PersonalBbsTab? = null
    private var layerArticle: PersonalArticleTab? = null
    private var layerEvaluate: EvaluatePager? = null
    private var layerDyVideo: LayerTagDyVideo? = null
    /**
     * isPageDragging and isLastPage are kept up to date by the banner's page callback and combined
     * to detect a drag past the final banner page.
     */
    private var isPageDragging = false
    private var isLastPage = false

    /**
     * Taken from the banner's lastUrl. It is opened both by the over-drag gesture and by tapping
     * the banner count badge.
     */
    private var linkUrl: String? = null
    /**
     * Set by personalListener when the user's own info changes. onResume consumes it and reloads
     * instead of refreshing the tabs.
     */
    private var needReload = false

    /**
     * Wires every static listener and view style once. It must run before loadData, because
     * bindPersonalInfo feeds the banner adapter and tag grid that are configured here.
     */
    private fun init() {
        // Posted so the toolbar already has layout params when its height is extended by the
        // status-bar height.
        binding.toolBarContainer.post { adjustToolbarForStatusBar() }
        binding.smartRefreshLayout.setOnRefreshListener { loadData() }
        binding.stateLayout.setOnRetry { loadData() }
        // Giving the tips card a click listener makes it clickable, so taps on the card are
        // consumed instead of reaching the views beneath it.
        binding.tipsCard.setOnClickListener(::doNothing)
        binding.tipsCard.visibility = View.GONE

        binding.tagSchool.background = shapeDrawable {
            cornerRadius = dpToPx(2f).toFloat()
            setColor(0x1A0A84FF)
        }
        binding.tagSpecialty.background = shapeDrawable {
            cornerRadius = dpToPx(2f).toFloat()
            setColor(0xFFF5F5F5.toInt())
        }

        binding.includeBottom2.root.visibility = View.GONE
        binding.btnBack.setOnClickListener { finish() }
        // The share and blacklist menu opens only after a load has produced a header, and it
        // passes the current blacklist flag to the popup.
        binding.btnMenu.setOnClickListener {
            val data = personalData
            if (data?.header != null) {
                showSharePopup(data.header.black)
            }
        }
        binding.btnReserve.setOnClickListener { onSchoolContactClick() }
        // The tag grid lays tags out five per row and at most two rows; bindTags also caps organ
        // pages at five tags.
        binding.tags.apply {
            setColumn(5)
            setMaxLine(2)
            setCellHPadding(DensityUtils.dp2px(6f))
            setCellVPadding(DensityUtils.dp2px(7f))
            setOnClickListener { onTagsClick() }
        }
        binding.btnPlayVideo.setOnClickListener { onPlayClick() }
        binding.ivAvatar.setOnClickListener { onPhotoPreviewClick() }
        binding.ivFollow.setOnClickListener { toggleAttention() }
        binding.btnFollow.setOnClickListener { toggleAttention() }
        binding.btnFunc.setOnClickListener { onConsultClick() }
        binding.btnEdit.setOnClickListener { onEditInfoClick() }
        // Of the two bottom buttons, the first routes the bottomButton url directly. The second
        // logs an event and goes through the sign-up check in openUrl with type 1.
        binding.btnBottom.setOnSingleClick {
            DeepLinkRouter.route(this@AcyPersonal, personalData?.bottomButton?.url, "")
        }
        binding.btnBottom1.setOnSingleClick {
            AnalyticsUtil.event("shitingke_index")
            openUrl(1, personalData?.auditionButton?.url)
        }

        // Both listeners are unregistered in onDestroy, which ties their lifetime to this
        // activity.
        attentionListener.register(context)
        personalListener.register(context)
        // The small toolbar avatar and name start fully transparent. The offset listener below
        // fades them in as the header collapses.
        binding.ivPortrait.alpha = 0f
        binding.tvToolbarName.alpha = 0f
        ImageLoader.loadResource(context, R.drawable.home_user_student_default, binding.ivPortrait)
        // Maps how far the app bar has collapsed to an alpha from 0 to 1 for the toolbar avatar
        // and name.
        binding.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var maxOffset = 0f
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (headerHeight == 0) headerHeight = binding.ivHeadBg.height
                if (minHeight == 0) minHeight = DensityUtils.dp2px(50f)
                if (statusBarHeight == 0) statusBarHeight = ImmersionBar.getStatusBarHeight(this@AcyPersonal)
                // maxOffset is the scroll distance at which the header counts as fully collapsed:
                // the header height minus the 50dp toolbar and the status bar. For example, a
                // 600px header, a 150px toolbar and a 72px status bar give 378px, and a
                // verticalOffset of -189 then yields alpha 0.5.
                if (maxOffset <= 0f) {
                    maxOffset = (headerHeight - minHeight - statusBarHeight).toFloat()
                }

                val offset = -verticalOffset.toFloat()
                var progress = 0f
                if (offset != 0f) {
                    // Reaching maxOffset exactly is pinned to 1, so the fade ends fully opaque.
                    progress = if (offset == maxOffset) 1f else offset / maxOffset
                }
                binding.ivPortrait.alpha = progress
                binding.tvToolbarName.alpha = progress
            }
        })

        // A banner that neither loops nor autoplays, with items bound through bindBannerItem. data
        // is the adapter's own list, filled later from bindPersonalInfo via setDatas.
        binding.banner.setAdapter(
            object : LoopPagerAdapter<EntityPersonal.BannerItem, ViewBindingHolder<EntityPersonal.BannerItem, BannerJigouVideoImgBinding>>() {
                override fun onBindItem(holder: ViewBindingHolder<EntityPersonal.BannerItem, BannerJigouVideoImgBinding>, position: Int) {
                    holder.bind(data[position])
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewBindingHolder<EntityPersonal.BannerItem, BannerJigouVideoImgBinding> {
                    val itemBinding = BannerJigouVideoImgBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    return ViewBindingHolder(itemBinding) { vb, entity -> bindBannerItem(vb, entity) }
                }
            }, loop = false, autoPlay = false)
        binding.banner.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Dragging beyond the last banner page opens the works link
                if (isLastPage && isPageDragging && positionOffsetPixels == 0 && !linkUrl.isNullOrBlank()) {
                    WidgetRouter.open(context, linkUrl, "")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // True only while the finger is dragging, so settling or programmatic scrolls do
                // not trigger the link.
                isPageDragging = state == ViewPager.SCROLL_STATE_DRAGGING
            }

            override fun onPageSelected(position: Int) {
                // With an empty banner the target index is -1, so isLastPage never becomes true.
                isLastPage = position == (binding.banner.adapter?.data?.size ?: 0) - 1
            }
        })
        // Shows the neighbouring banner pages. The dp values are rounded to pixels with +0.5; at
        // density 3 they become 18px and 45px.
        binding.banner.viewPager2.setMultiPage(
            (CommonUtils.getDensity() * 6f + 0.5f).toInt(),
            (CommonUtils.getDensity() * 15f + 0.5f).toInt())
    }

    /**
     * Only the image url of each banner item is used; a null entity passes a null url to the
     * loader.
     */
    private fun bindBannerItem(itemBinding: BannerJigouVideoImgBinding, entity: EntityPersonal.BannerItem?) {
        GlideImageLoader.load(this, entity?.url, itemBinding.ivImg)
    }

    /**
     * Grows the toolbar by the status-bar height and raises the collapsed header height by the
     * same amount, so collapsed content stays below the status bar. For example, a 132px toolbar
     * with a 72px status bar becomes 204px. Organ pages later reset the head minimum height to 0
     * in bindPersonalInfo.
     */
    private fun adjustToolbarForStatusBar() {
        val sb = ImmersionBar.getStatusBarHeight(this)
        binding.toolBarContainer.layoutParams = binding.toolBarContainer.layoutParams.apply {
            height += sb
        }
        binding.headContainer.minHeight += sb
        binding.headContainer.minimumHeight = binding.headContainer.minHeight
    }

    /**
     * A reload is flagged only when the signed-in user is viewing their own page and the changed
     * id is the one shown. The reload itself waits for onResume.
     */
    private val personalListener: PersonalListener = object : PersonalListener() {
        override fun onInfoChanged(id: String) {
            if (personalData?.header?.isOneself == true && TextUtils.equals(userId, id)) needReload = true
        }
    }

    /**
     * Confirming this dialog adds the user to the blacklist. showRemoveBlackDialog is its
     * counterpart and removes them.
     */
    private fun showPokeDialog() {
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage("同为艺考生，相煎何太急\n真的想让TA滚粗吗？")
            .setPositiveButton("滚吧") { d, which ->
                d.dismiss()
                submitBlacklistUpdate()
            }
            .setNegativeButton("算了", null)
            .create().show()
    }

    private fun showRemoveBlackDialog() {
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage("确定原谅TA了？")
            .setPositiveButton(R.string.dialog_ok) { d, which ->
                d.dismiss()
                submitBlacklistDelete()
            }
            .setNegativeButton("算了", null)
            .create().show()
    }

    /**
     * Posts the profile request and drives the refresh and state layouts from the outcome. The
     * refresh finishes as successful and the content is shown only when the code is 200, data is
     * present and EntityPersonal.fromJson returns an entity. A non-200 code also toasts the server
     * message. Every other path finishes the refresh as failed and shows the error state with its
     * retry.
     */
    private fun loadData() {
        if (isLoading) return
        isLoading = true
        HttpUtils.post(AppConfig.API_URL, "user_index_v4", HttpUtils.params().run {
            // Every key from queryKeys is sent with its query value, followed by the page id and source.
            queryKeys.forEach {
                add(it, getQueryParam(it))
            }
            add("id", userId)
            add("fr", fromSource)
            build()
        }, object : HttpUtils.Callback {
            override fun onSuccess(result: ByteArray) {
                // The try also covers bindPersonalInfo. A block whose class does not match its
                // style, or any other exception while binding, therefore ends in the error state.
                try {
                    // Cleared first, so a failure during parsing or binding still lets the next
                    // refresh run.
                    isLoading = false
                    HttpUtils.parse(result).run {
                        if (code == 200) {
                            data?.also {
                                val entity = EntityPersonal.fromJson(it)
                                if (entity == null) {
                                    binding.smartRefreshLayout.finishRefresh(false)
                                    binding.stateLayout.showError(null)
                                } else {
                                    personalData = entity
                                    // Refreshes the IM user cache with the loaded name and avatar,
                                    // so chat screens show current details. This is skipped unless
                                    // EmptyUtils.isNotEmpty accepts the id, the name and the
                                    // avatar.
                                    if (EmptyUtils.isNotEmpty(userId, personalData!!.header.name, personalData!!.header.avatar)) {
                                        val info = UserInfo(userId, personalData!!.header.name, Uri.parse(personalData!!.header.avatar))
                                        RongIM.getInstance().refreshUserInfoCache(info)
                                    }
                                    bindPersonalInfo()

                                    binding.smartRefreshLayout.finishRefresh(true)
                                    binding.stateLayout.showContent()
                                }
                            } ?: run {
                                binding.smartRefreshLayout.finishRefresh(false)
                                binding.stateLayout.showError(null)
                            }
                        } else {
                            ToastUtils.show(msg)
                            binding.smartRefreshLayout.finishRefresh(false)
                            binding.stateLayout.showError(null)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    binding.smartRefreshLayout.finishRefresh(false)
                    binding.stateLayout.showError(null)
                }
            }

            override fun onError(msg: String) {
                try {
                    isLoading = false
                    ToastUtils.show(msg)
                    binding.smartRefreshLayout.finishRefresh(false)
                    binding.stateLayout.showError(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Applies personalData to the whole screen. It first switches between the organ style (types 3
     * to 5) and the person style, then fills the banner, level icon, bottom buttons, tips card,
     * header texts and follow controls. It ends with bindTags and bindContentBlocks. The header
     * part runs only when the header is non-null.
     */
    private fun bindPersonalInfo() {
        val data = personalData
        if (data == null) {
            ToastUtils.show("异常")
            return
        }
        val isOrgan = isOrganType(data.header.type)

        if (isOrgan) {
            // Organ pages use dark status-bar icons and drop the collapsed minimum height that
            // adjustToolbarForStatusBar set.
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            binding.headContainer.minHeight = 0
            binding.headContainer.minimumHeight = 0
        }
        binding.nameContainer.layoutParams = (binding.nameContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // At density 3 the name row sits 60px below its anchor on organ pages and 150px on
            // person pages.
            topMargin = (CommonUtils.getDensity() * (if (isOrgan) 20f else 50f) + 0.5f).toInt()
        }
        binding.vHeadDeco.visibility = if (isOrgan) View.GONE else View.VISIBLE
        binding.vHeadShadow.visibility = if (isOrgan) View.GONE else View.VISIBLE
        if (isOrgan) {
            binding.smartRefreshLayout.apply {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Organ pages push the refresh layout below a 44dp toolbar plus the status
                    // bar, for example 132px + 72px = 204px at density 3, and enable
                    // pull-to-refresh.
                    topMargin = (CommonUtils.getDensity() * 44 + .5f).toInt() + ScreenUtils.getStatusBarHeight(this@AcyPersonal.context)
                }
                setEnableRefresh(true)
            }
        }
        binding.containerHead.layoutParams = (binding.containerHead.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Person pages overlap the content card onto the header image. The image height is
            // taken as 480/750 of the screen width, and 35dp is subtracted. For a 1080px screen at
            // density 3, 1080*480/750 = 691 by integer division; minus 105 this gives a 586px
            // margin.
            topMargin = if (isOrgan) 0 else ScreenUtils.getScreenWidth(context) * 480 / 750 - (35 * CommonUtils.getDensity() + .5f).toInt()
        }
        // Organ toolbars get a solid color, while person toolbars keep 0 so the header image shows
        // through. The menu and back icons are tinted to match.
        binding.toolBarContainer.setBackgroundColor(if (isOrgan) -0x1 else 0)
        binding.ivPortrait.visibility = if (isOrgan) View.GONE else View.VISIBLE
        binding.tvToolbarName.visibility = if (isOrgan) View.GONE else View.VISIBLE
        binding.ivFollow.visibility = if (isOrgan) View.VISIBLE else View.GONE
        binding.ivMenu.imageTintList = ColorStateList.valueOf(if (isOrgan) -0xcccccd else -0x1)
        binding.ivBack.imageTintList = ColorStateList.valueOf(if (isOrgan) -0xcccccd else -0x1)

        // The banner is hidden when the response has none. Otherwise its items, count badge and
        // icons come from the banner object.
        binding.bannerContainer.visibility = if (personalData?.banner != null) View.VISIBLE else View.GONE
        personalData?.banner?.run {
            binding.banner.setDatas(items)
            // A count that toIntSafely reads as 0 hides the badge container. The badge's two icons
            // are shown independently whenever their flags are non-zero.
            binding.bannerTagContainer.visibility = if (count.toIntSafely() == 0) View.GONE else View.VISIBLE
            binding.bannerTagContainer.background = shapeDrawable {
                cornerRadius = dpToPx(12f).toFloat()
                setColor(0x66000000)
            }
            binding.ivVideoTag.visibility = if (videoIcon == 0) View.GONE else View.VISIBLE
            binding.ivImgTag.visibility = if (imageIcon == 0) View.GONE else View.VISIBLE
            binding.bannerNum.text = count
            linkUrl = lastUrl
            binding.bannerTagContainer.setOnClickListener {
                if (!linkUrl.isNullOrBlank()) {
                    WidgetRouter.open(context, linkUrl, "")
                }
            }
        }

        // The level icon is loaded even when levelIcon is empty, but it is only made visible for a
        // non-empty value.
        personalData?.header?.run {
            if (levelIcon.isNotEmpty()) {
                binding.ivJigouLevel.visibility = View.VISIBLE
            }
            GlideImageLoader.load(context, levelIcon, binding.ivJigouLevel)
            binding.ivJigouLevel.setOnClickListener { onLevelIconClick(this) }
        }

        if (personalData!!.header != null) {
            when (personalData!!.header.type) {
                "2" -> AnalyticsUtil.event("tec_personal")
                "3", "4", "5" -> AnalyticsUtil.event("org_personal")
            }
        }

        // Each optional bottom card starts hidden and is shown only when its button object is
        // present. The container around them is hidden only when both cards are.
        binding.cardBtn1.visibility = View.GONE
        if (personalData!!.bottomButton != null) {
            binding.cardBtn1.visibility = View.VISIBLE
            binding.btnBottom.text = personalData?.bottomButton?.title
        }
        binding.cardBtn2.visibility = View.GONE
        if (personalData!!.auditionButton != null) {
            binding.cardBtn2.visibility = View.VISIBLE
            binding.btnBottom1.text = personalData!!.auditionButton.title
        }
        binding.btn3Container.visibility =
            if (binding.cardBtn1.visibility == View.GONE && binding.cardBtn2.visibility == View.GONE) View.GONE else View.VISIBLE

        // bottomButtons is a JSON array. The phone and online-consult rows start hidden, and
        // bindConsultItem reveals only those whose id appears in the array.
        if (personalData!!.bottomButtons != null) {
            binding.includeBottom2.root.visibility = View.VISIBLE
            binding.includeBottom2.lyTelInc.visibility = View.GONE
            binding.includeBottom2.lyZixunInc.visibility = View.GONE
            personalData?.bottomButtons?.also {
                JsonArrayUtil.forEachObject(it) { button ->
                    bindConsultItem(button)
                }
            }
        }

        if (personalData!!.header != null) {
            binding.tipsCard.visibility = View.GONE
            if (EmptyUtils.isNotEmpty(personalData!!.toast)) {
                if (isTeacherType(personalData!!.header.type)) {
                    val params = binding.tipsContainer.layoutParams as ViewGroup.MarginLayoutParams
                    binding.tipsContainer.layoutParams = params
                }
                binding.tipsCard.visibility = View.VISIBLE
                // The tips card is parked 70dp below its resting place. showTips slides it up
                // after toast.delayShow seconds; a delay of 3, for example, gives a 3000ms timer.
                binding.tipsCard.translationY = DensityUtils.dp2px(70f).toFloat()
                ITimer({ showTips() }, personalData!!.toast.delayShow * 1000L).start(this)
            }

            if (!TextUtils.isEmpty(personalData!!.header.image)) {
                ImageLoader.loadHeadBackground(context, personalData!!.header.image, binding.ivHeadBg)
                ImageLoader.loadToolbarAvatar(context, personalData!!.header.image, binding.ivPortrait)
            }
            if (!TextUtils.isEmpty(personalData!!.header.video)) {
                binding.btnPlayVideo.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(personalData!!.header.avatar)) {
                ImageLoader.loadAvatar(context, personalData!!.header.avatar, binding.ivAvatar)
            }

            binding.headName.setText(personalData?.header?.name)
            binding.tvToolbarName.setText(personalData?.header?.name)
            // Organ pages have no gender icon. For people, gender "1" picks the man icon and any
            // other value, including null, picks the woman icon.
            if (isOrganType(personalData!!.header.type)) {
                binding.ivSex.visibility = View.GONE
            } else {
                binding.ivSex.visibility = View.VISIBLE
                if (TextUtils.equals(personalData!!.header.gender, "1")) {
                    binding.ivSex.setImageResource(R.drawable.icon_sex_man)
                } else {
                    binding.ivSex.setImageResource(R.drawable.icon_sex_woman)
                }
            }
            showFollowStatus(personalData!!.header.attention)
            // Type "1" gets the private-chat label and every other type gets the consult label;
            // either way the click goes to onConsultClick.
            binding.btnFunc.text = if (isPrivateChatType(personalData!!.header.type)) "私聊" else "咨询"
            binding.ivBadge.visibility = if (TextUtils.equals(personalData!!.header.memberIsVip, "1")) View.VISIBLE else View.GONE
            binding.btnReserve.visibility = View.GONE
            // A blank school or specialty hides its tag. A null value leaves the tag visible with
            // empty text, because the comparison is true only for a non-null blank string.
            binding.tagSchool.visibility = if (personalData?.header?.school?.isBlank() == true) View.GONE else View.VISIBLE
            binding.tagSpecialty.visibility = if (personalData?.header?.specialty?.isBlank() == true) View.GONE else View.VISIBLE
            binding.tagSchool.text = personalData?.header?.school
            binding.tagSpecialty.text = personalData?.header?.specialty
            // The follow and consult buttons appear only when the school tag is hidden. On the
            // user's own page both are hidden and the edit button is shown instead.
            binding.btnFollow.visibility = if (binding.tagSchool.visibility == View.GONE) View.VISIBLE else View.GONE // 关注
            binding.btnFunc.visibility = if (binding.tagSchool.visibility == View.GONE) View.VISIBLE else View.GONE // 咨询
            if (personalData!!.header.isOneself) {
                binding.btnFunc.visibility = View.GONE
                binding.btnFollow.visibility = View.GONE
                binding.btnEdit.visibility = View.VISIBLE
            }

            bindTags(isOrgan)
            bindContentBlocks(isOrgan)
        }
    }

    /**
     * Fills the tips card from toast and slides it into view, then starts a second timer of
     * toast.timeout seconds that slides it back out. Tapping the button cancels that timer, hides
     * the card, records the toast key with TipsRecorder and routes to the toast url. The analytics
     * event names depend on whether the page is an organ.
     */
    private fun showTips() {
        binding.tvTipsTitle.text = personalData!!.toast.title
        binding.ivTips.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCornerSizes(dpToPx(20f).toFloat()).build()
        binding.ivTips.loadImage(personalData?.toast?.avatar) { }
        binding.btnTips.text = personalData!!.toast.confirm
        val timer = ITimer({ hideTips() }, personalData!!.toast.timeout * 1000L).start(this)
        binding.btnTips.setOnClickListener { v ->
            timer.cancel()
            binding.tipsCard.animate().translationY(DensityUtils.dp2px(70f).toFloat()).start()
            TipsRecorder.record(personalData!!.toast.key)
            WidgetRouter.open(v.context, personalData!!.toast.url, "")
            AnalyticsUtil.event(if (isOrganType(personalData!!.header.type)) "orgpopup_click_new" else "tecpopup_click_new")
        }
        AnalyticsUtil.event(if (isOrganType(personalData!!.header.type)) "orgpopup_new" else "tecpopup_new")
        binding.tipsCard.animate().translationY(0f).start()
    }

    private fun hideTips() {
        binding.tipsCard.animate().translationY(DensityUtils.dp2px(70f).toFloat()).start()
    }

    /**
     * Hides the tag area when there are no tags. Organ pages show at most the first five tags, so
     * eight tags are cut to indexes 0 to 4. Other pages pass the full list and rely on the grid's
     * two-row limit. The tap listener set here replaces the one from init and routes only when
     * tagsUrl is non-empty.
     */
    private fun bindTags(isOrgan: Boolean) {
        val tags = personalData!!.header.tags
        if (tags == null || tags.isEmpty()) {
            binding.containerTags.visibility = View.GONE
            return
        }

        binding.containerTags.visibility = View.VISIBLE

        if (isOrgan && tags.size > 5) {
            val newTags = arrayListOf<String>().also {
                personalData!!.header.tags!!.subList(0, 5).forEach { tag -> it.add(tag) }
            }
            binding.tags.setTags(newTags)
        } else {
            binding.tags.setTags(personalData!!.header.tags)
        }
        binding.containerTags.findViewById<View>(R.id.v_tags_arrow)?.let {
            it.visibility
            personalData?.header?.tags?.size
        }
        binding.tags.setOnClickListener {
            if (!TextUtils.isEmpty(personalData!!.header.tagsUrl)) {
                DeepLinkRouter.route(context, personalData!!.header.tagsUrl, "")
            }
        }
    }

    /**
     * Rebuilds the block area in response order. Existing views are removed, and each block
     * becomes views according to its style, after a cast to the matching block class. A null or
     * empty block list returns before the removal, so views from a previous load stay. TestList
     * and Service blocks add one view per item, TestList and TestMy blocks are also kept for
     * updateReservation, and unknown styles add nothing.
     */
    private fun bindContentBlocks(isOrgan: Boolean) {
        if (personalData!!.blocks == null || personalData!!.blocks.size <= 0) return
        binding.container.removeAllViews()
        val last = personalData!!.blocks.size - 1
        for (i in 0..last) {
            val block = personalData!!.blocks[i]
            when (block.style) {
                EntityPersonal.Style.S_Describe ->
                    binding.container.addView(createDescribeView(binding.container, block as EntityPersonal.DescribeBlock, isOrgan))
                EntityPersonal.Style.S_Line ->
                    binding.container.addView(createLineView(binding.container, block as EntityPersonal.LineBlock))
                EntityPersonal.Style.S_TitleIcon ->
                    binding.container.addView(createTitleIconView(binding.container, block as EntityPersonal.TitleIconBlock))
                EntityPersonal.Style.S_TestList -> {
                    val tmp = block as EntityPersonal.TestListBlock
                    testListEntity = tmp
                    var m = 0
                    while (tmp.items != null && m < tmp.items.size) {
                        binding.container.addView(createTestItemView(binding.container, tmp.items[m]))
                        m++
                    }
                }
                EntityPersonal.Style.S_TestMy -> {
                    myTestEntity = block as EntityPersonal.TestMyBlock
                    binding.container.addView(createMyTestView(binding.container, myTestEntity))
                }
                EntityPersonal.Style.S_More ->
                    binding.container.addView(createMoreView(binding.container, block as EntityPersonal.MoreBlock))
                EntityPersonal.Style.S_MingShiShuo_Video ->
                    binding.container.addView(createVideoPlayerView(binding.container, block as EntityPersonal.MingShiShuoVideo))
                EntityPersonal.Style.S_Organ_Gift ->
                    binding.container.addView(createOrganGiftView(binding.container, block as EntityPersonal.OrganGift))
                EntityPersonal.Style.S_TuanGou -> {
                    // Group-buy, evaluate and article blocks reuse list holders from other
                    // screens. Each holder is built against this container and bound with a single
                    // entry.
                    val holder = AcTuanGou.Companion.Holder(true, binding.container)
                    holder.bind(mutableListOf((block as EntityPersonal.TuanGouItem).toEntity()), 0)
                    binding.container.addView(holder.itemView)
                }
                EntityPersonal.Style.S_Title ->
                    binding.container.addView(createTitleView(binding.container, block as EntityPersonal.TitleBlock))
                EntityPersonal.Style.S_Evaluate -> {
                    val holder = AcEvaluateList.Companion.Holder(binding.container)
                    // The holder view is added even when the block is not the expected entity
                    // class; in that case it stays unbound.
                    if (block is AcEvaluateList.Companion.EntityEvaluateList) {
                        holder.bind(block)
                    }
                    binding.container.addView(holder.itemView)
                }
                EntityPersonal.Style.S_Article -> {
                    val holder = AcArticleList.Companion.Holder(binding.container)
                    if (block is AcArticleList.Companion.EntityArticleList) {
                        holder.bind(block)
                    }
                    binding.container.addView(holder.itemView)
                }
                EntityPersonal.Style.S_Teacher ->
                    binding.container.addView(createTeacherView(binding.container, block as EntityPersonal.TeacherBlock))
                EntityPersonal.Style.S_Student ->
                    binding.container.addView(createStudentView(binding.container, block as EntityPersonal.StudentBlock))
                EntityPersonal.Style.S_Image ->
                    binding.container.addView(createImageView(binding.container, block as EntityPersonal.ImageBlock))
                EntityPersonal.Style.S_Video ->
                    binding.container.addView(createVideoGridView(binding.container, block as EntityPersonal.VideoBlock))
                EntityPersonal.Style.S_Service -> {
                    val tmp = block as EntityPersonal.ServiceBlock
                    var m = 0
                    while (tmp.items != null && m < tmp.items.size) {
                        binding.container.addView(createServiceView(binding.container, tmp.items[m]))
                        m++
                    }
                }
                EntityPersonal.Style.S_Tags -> {
                    // Tags are set up only once per activity. A second Tags block, or any reload
                    // after the first, skips this block and the remaining blocks are still added.
                    if (tagsEntity == null) {
                        tagsEntity = block as EntityPersonal.TagsBlock
                        setupPager()
                        initTabs(tagsEntity)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The follow state drives both the text button and the icon button, since either one can be
     * visible depending on the page type.
     */
    private fun showFollowStatus(attention: Boolean) {
        binding.btnFollow.let {
            it.setBackgroundResource(if (attention) R.drawable.acy_personal_head_btn_on else R.drawable.acy_personal_head_btn_off)
            it.setTextColor(if (attention) -0xcccccd else -0xf57b01)
            it.text = if (attention) "已关注" else "关注"
        }
        binding.ivFollow.setImageResource(if (attention) R.mipmap.icon_follow_716 else R.mipmap.icon_ufollow_716)
    }

    /**
     * Maps one bottom-bar JSON object by its id. Id 1 fills and shows the phone row, 2 fills and
     * shows the online-consult row, and 3 only relabels the reservation button. Other ids and null
     * objects are ignored. Each click reads its url from the same object, so when an id repeats,
     * the last object wins.
     */
    private fun bindConsultItem(button: JSONObject?) {
        if (button == null) return
        when (button.optInt("id")) {
            1 -> {
                binding.includeBottom2.lyTelInc.visibility = View.VISIBLE
                GlideImageLoader.load(this, button.optString("icon"), binding.includeBottom2.ivTelInc)
                binding.includeBottom2.tvTelInc.text = button.optString("title")
                binding.includeBottom2.lyTelInc.setOnClickListener { v ->
                    AnalyticsUtil.event("tel_consultation")
                    WidgetRouter.open(v.context, button.optString("url"), "")
                }
            }
            2 -> {
                binding.includeBottom2.lyZixunInc.visibility = View.VISIBLE
                GlideImageLoader.load(this, button.optString("icon"), binding.includeBottom2.ivZixunInc)
                binding.includeBottom2.tvZixunInc.text = button.optString("title")
                binding.includeBottom2.lyZixunInc.setOnClickListener { v ->
                    AnalyticsUtil.event("online_consultation")
                    WidgetRouter.open(v.context, button.optString("url"), "")
                }
            }
            // A title equal to the specific literal opens the url as a web page. Any other title
            // logs an event and goes through the sign-up check with type 1.
            3 -> {
                binding.includeBottom2.btnReserveInc.text = button.optString("title")
                binding.includeBottom2.btnReserveInc.setOnClickListener { v ->
                    logd(button, button.optString("title"))
                    if (button.optString("title") == "免费测评") {
                        WidgetRouter.openWeb(v?.context, button.optString("url"))
                    } else {
                        AnalyticsUtil.event("shitingke_index")
                        openUrl(1, button.optString("url"))
                    }
                }
            }
        }
    }

    /**
     * Organ pages clamp the description to one line. The arrow and the click handler appear only
     * when the block has a url.
     */
    private fun createDescribeView(group: ViewGroup, d: EntityPersonal.DescribeBlock, isOrgan: Boolean): View {
        val item = LayoutInflater.from(context).inflate(R.layout.acy_personal_describe_item, group, false);
        val img = item.findViewById<ImageView>(R.id.iv_icon)
        val name = item.findViewById<TextView>(R.id.tv_title)
        val dec = item.findViewById<TextView>(R.id.tv_desc)
        if (isOrgan) {
            dec.maxLines = 1
        }
        val more = item.findViewById<View>(R.id.v_more)

        if (!TextUtils.isEmpty(d.icon)) {
            ImageLoader.loadIcon(context, d.icon, img)
        }
        name.setText(d.title)
        dec.setText(d.describe)

        if (!TextUtils.isEmpty(d.url)) {
            more.visibility = View.VISIBLE
            val url = d.url
            item.setOnClickListener { v -> DeepLinkRouter.route(context, url, "") }
        }
        return item
    }

    private fun createTitleView(group: ViewGroup, s: EntityPersonal.TitleBlock): View {
        val item = LayoutInflater.from(context).inflate(R.layout.acy_personal_title, group, false)
        val tv = item.findViewById<TextView>(R.id.tv_title)
        tv.text = s.name
        return item
    }

    /**
     * The question marker and red badge are shown only for a non-blank url and non-blank badge
     * text. A tap always passes url and name to UtilsK.openQuestion. The local binding here
     * shadows the activity's binding.
     */
    private fun createTitleIconView(group: ViewGroup, t: EntityPersonal.TitleIconBlock): View {
        val binding = PersonalTitleIconBinding.inflate(LayoutInflater.from(group.context), group, false)
        binding.tvTitle.text = t.title
        binding.tvBadge.background = shapeDrawable {
            cornerRadius = dpToPx(10f).toFloat()
            setColor(0xFFFF5A5A.toInt())
        }
        binding.tvBadge.text = t.textBadge
        binding.vQuestion.visibility = if (t.url.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.tvBadge.visibility = if (t.textBadge.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.root.setOnClickListener { v -> onTitleIconClick(t) }
        return binding.root
    }

    private fun onTitleIconClick(t: EntityPersonal.TitleIconBlock) {
        UtilsK.openQuestion(context, t.url, t.name)
    }

    /**
     * A height of 0 or less gives a 1px divider. Otherwise the height is in dp, so 10 becomes
     * about 30px at density 3.
     */
    private fun createLineView(group: ViewGroup, l: EntityPersonal.LineBlock): View {
        val binding = LayoutInflater.from(context).inflate(R.layout.acy_personal_line, group, false)
        val v = binding.findViewById<View>(R.id.v_div)
        v.setBackgroundColor(-0x80705)
        if (l.height <= 0) {
            v.layoutParams.height = 1
        } else {
            v.layoutParams.height = DensityUtils.dp2px(l.height.toFloat())
        }
        return binding
    }

    /**
     * Passes url, cover, title and duration to the player view. The layout's video_view must be an
     * MSHVideoView, or the cast throws.
     */
    private fun createVideoPlayerView(group: ViewGroup, c: EntityPersonal.MingShiShuoVideo): View {
        val item = LayoutInflater.from(context).inflate(R.layout.acy_personal_mingshishuo, group, false)
        item.findViewById<View>(R.id.video_view).let {
            (it as MSHVideoView).bindData(c.url, c.videoImage, c.title, null, c.times)
        }
        return item
    }

    /**
     * Builds a four-cell thumbnail row from view stubs. The first three items fill cells 0 to 2
     * and open the preview at their index; a fourth item uses the more layout and routes to the
     * block url. Cells without an item are inflated and made INVISIBLE, so they still take up
     * their space. With five items, cells 0 to 2 preview and cell 3 is the more cell; with two
     * items, cells 2 and 3 are invisible. A null or empty list returns the bare layout.
     */
    private fun createImageView(group: ViewGroup, img: EntityPersonal.ImageBlock?): View {
        val item = LayoutInflater.from(context).inflate(R.layout.acy_personal_image2, group, false)
        if (img == null || img.items == null || img.items!!.isEmpty()) return item

        val cellStubs = arrayOf<ViewStub>(
            item.findViewById(R.id.cell_one),
            item.findViewById(R.id.cell_two),
            item.findViewById(R.id.cell_three),
            item.findViewById(R.id.cell_four))

        for (i in 0..3) {
            if (i < img.items!!.size) {
                if (i < 3) {
                    val cell = img.items!![i]
                    val stubView = cellStubs[i].inflate() as FrameLayout
                    ImageLoader.loadPhoto(context, cell.urlMin, stubView.findViewById<View>(R.id.iv_photo) as WHImageView)
                    stubView.setOnClickListener { v -> openImagePreview(cell, img, i) }
                } else {
                    val cell = img.items!![i]
                    cellStubs[i].layoutResource = R.layout.acy_personal_image_more_item2
                    val stubView = cellStubs[i].inflate() as FrameLayout
                    ImageLoader.loadPhoto(context, cell.urlMin, stubView.findViewById<View>(R.id.iv_photo) as WHImageView)
                    stubView.setOnClickListener { openImageMore(img) }
                }
                continue
            }
            val stubView = cellStubs[i].inflate()
            stubView.visibility = View.INVISIBLE
        }
        return item
    }

    /**
     * Previews every image of the block at its full url rather than the thumbnail, starting at the
     * tapped index; tapping the third of five opens index 2. A cell whose own url is empty opens
     * nothing.
     */
    private fun openImagePreview(cell: EntityPersonal.ImageBlock.ImageItem2, data: EntityPersonal.ImageBlock, index: Int) {
        if (TextUtils.isEmpty(cell.url)) return
        if (data.items!!.size > 0) {
            ArrayList<Image>().apply {
                var i = -1
                while (++i < data.items!!.size) {
                    add(Image().also { it.url = data.items!![i].url })
                }
            }.let {
                DeepLinkRouter.previewImages(context, it, index)
            }
        }
    }

    private fun openImageMore(data: EntityPersonal.ImageBlock) {
        if (TextUtils.isEmpty(data.url)) return
        DeepLinkRouter.route(context, data.url, "")
    }

    /**
     * Uses the same four-cell scheme as createImageView, but for videos. Cells 0 to 2 play their
     * item's video, a fourth item becomes the more cell routing to the block url, and missing
     * cells are inflated invisible.
     */
    private fun createVideoGridView(group: ViewGroup, v: EntityPersonal.VideoBlock?): View {
        val item = LayoutInflater.from(context).inflate(R.layout.acy_personal_video2, group, false)
        if (v == null || v.items == null || v.items!!.isEmpty()) return item

        val cellStubs = arrayOf<ViewStub>(
            item.findViewById(R.id.cell_one),
            item.findViewById(R.id.cell_two),
            item.findViewById(R.id.cell_three),
            item.findViewById(R.id.cell_four))

        for (i in 0..3) {
            if (i < v.items!!.size) {
                if (i < 3) {
                    val cell = v.items!![i]
                    val stubView = cellStubs[i].inflate() as FrameLayout
                    ImageLoader.loadPhoto(context, cell.urlMin, stubView.findViewById<View>(R.id.iv_photo) as WHImageView)
                    stubView.setOnClickListener { onVideoClick(cell) }
                } else {
                    val cell = v.items!![i]
                    cellStubs[i].layoutResource = R.layout.acy_personal_video_more_item2
                    val stubView = cellStubs[i].inflate() as FrameLayout
                    ImageLoader.loadPhoto(context, cell.urlMin, stubView.findViewById<View>(R.id.iv_photo) as WHImageView)
                    stubView.setOnClickListener { onVideoMoreClick(v) }
                }
                continue
            }
            val stubView = cellStubs[i].inflate()
            stubView.visibility = View.INVISIBLE
        }
        return item
    }

    /**
     * Items without a video url ignore the tap.
     */
    private fun onVideoClick(cell: EntityPersonal.VideoBlock.VideoItem) {
        if (TextUtils.isEmpty(cell.video)) return

        AcyPlayer.start(context, cell.video)
    }

    private fun onVideoMoreClick(v: EntityPersonal.VideoBlock) {
        if (TextUtils.isEmpty(v.url)) return
        DeepLinkRouter.route(context, v.url, "")
    }

    private fun createMoreView(group: ViewGroup, more: EntityPersonal.MoreBlock): View {
        val item = LayoutInflater.from(context).inflate(R.layout.acy_personal_more, group, false)
        item.findViewById<TextView>(R.id.tv_title).text = more.name
        item.setOnClickListener { v -> onMoreClick(more) }
        return item
    }

    /**
     * Routes to the block url. A url with the group-course deep-link prefix also logs its own
     * analytics event first, and an empty url does nothing.
     */
    private fun onMoreClick(data: EntityPersonal.MoreBlock) {
        if (TextUtils.isEmpty(data.url)) return
        if (data.url.startsWith("meldano://user/groupCourse")) {
            AnalyticsUtil.event("org_tuan_more")
        }
        DeepLinkRouter.route(context, data.url, "")
    }

    private fun createServiceView(group: ViewGroup, s: EntityPersonal.ServiceBlock.ServiceItem): View {
        val item = LayoutInflater.from(context).inflate(R.layout.acy_personal_service, group, false)
        val name = item.findViewById<TextView>(R.id.tv_title)
        val content = item.findViewById<TextView>(R.id.tv_content)
        val price = item.findViewById<TextView>(R.id.tv_price)
        val priceUnit = item.findViewById<TextView>(R.id.tv_price_unit)

        name.text = s.name
        content.text = s.sketch
        price.text = s.price
        priceUnit.text = s.priceUnit

        item.setOnClickListener { v -> onServiceClick(s) }
        return item
    }

    /**
     * A url takes precedence over an id. With a url the tap routes there; with only an id it opens
     * the article detail screen; with neither, nothing happens.
     */
    private fun onServiceClick(data: EntityPersonal.ServiceBlock.ServiceItem) {
        if (!TextUtils.isEmpty(data.url)) {
            DeepLinkRouter.route(context, data.url, "")
        } else if (!TextUtils.isEmpty(data.id)) {
            val intent = Intent(context, ACHomeArticleDetail::class.java)
            intent.putExtra("id", data.id)
            context.startActivity(intent)
        }
    }

    /**
     * Teacher and student blocks delegate their content to TeacherPager and StudentPager, which
     * are built on the inflated item and not kept afterwards.
     */
    private fun createTeacherView(group: ViewGroup, t: EntityPersonal.TeacherBlock): View {
        val item = LayoutInflater.from(context).inflate(R.layout.acy_personal_teacher, group, false)
        TeacherPager(item, t)
        return item
    }

    private fun createStudentView(group: ViewGroup, s: EntityPersonal.StudentBlock): View {
        val item = LayoutInflater.from(context).inflate(R.layout.acy_personal_student, group, false)
        StudentPager(item, s)
        return item
    }

    /**
     * Binds one test-list row and stores its root, badge view, count text and button on the item
     * itself. updateReservation later writes through these references, so they are set before any
     * reservation event can reach this item.
     */
    private fun createTestItemView(group: ViewGroup, c: EntityPersonal.TestListBlock.TestItem): View {
        val item = LayoutInflater.from(context).inflate(R.layout.acy_personal_test_list_item, group, false)
        val touchArea = item.findViewById<View>(R.id.touch_area)
        val portrait = item.findViewById<ImageView>(R.id.iv_portrait)
        val yyy = item.findViewById<View>(R.id.v_yyy)
        val name = item.findViewById<TextView>(R.id.tv_name)
        val realName = item.findViewById<TextView>(R.id.tv_renzheng)
        val school = item.findViewById<TextView>(R.id.tv_zhuanye)
        val grade = item.findViewById<TextView>(R.id.tv_jiaoshou)
        val desc = item.findViewById<TextView>(R.id.tv_info)
        val btn = item.findViewById<Button>(R.id.btn_test)
        c.avatarView = item
        c.testView = yyy
        c.testNumberText = desc
        c.infoView = btn

        // The subscribed badge is shown only when isSubscribe is "1".
        yyy.visibility = if (TextUtils.equals(c.isSubscribe, "1")) View.VISIBLE else View.GONE
        if (!TextUtils.isEmpty(c.avatar)) {
            ImageLoader.loadPortrait(context, c.avatar, portrait)
        }
        name.text = c.name
        realName.text = c.certificate
        school.text = c.specialty
        grade.text = c.professor

        val content = c.testNumber.toString() + "人预约，"
        val content2 = if (c.evaluateGood == 0) content + "暂无人评价" else content + c.evaluateGood + "人好评"
        // A non-empty testInfo replaces the generated text. The generated text is the reservation
        // count followed by either the no-ratings text, when evaluateGood is 0, or the good-rating
        // count.
        desc.text = if (EmptyUtils.isNotEmpty(c.testInfo)) c.testInfo else content2
        showTagsGroup(item, c)
        touchArea.setOnClickListener { v -> onTestItemClick(c) }
        btn.setOnClickListener { v -> onTestItemButtonClick(c) }
        return item
    }

    /**
     * Shows the empty text when there are no members. Otherwise up to three avatar slots are
     * revealed in member order. Two members dim the first slot to 0.3; three dim the first two to
     * 0.3 and 0.6. updateReservation calls this again through the row root stored on the item.
     */
    private fun showTagsGroup(item: View, c: EntityPersonal.TestListBlock.TestItem) {
        val desc = item.findViewById<TextView>(R.id.tv_empty)
        val group = item.findViewById<View>(R.id.container_image)
        val info = item.findViewById<TextView>(R.id.tv_info)
        val iconViews = arrayOf<View?>(item.findViewById(R.id.container_image_one),
            item.findViewById(R.id.container_image_two),
            item.findViewById(R.id.container_image_three))
        val imgs = arrayOf(item.findViewById<ImageView>(R.id.iv_one),
            item.findViewById<ImageView>(R.id.iv_two),
            item.findViewById<ImageView>(R.id.iv_three))

        if (c.members == null || c.members!!.isEmpty()) {
            desc.visibility = View.VISIBLE
            group.visibility = View.INVISIBLE
            info.visibility = View.INVISIBLE
        } else {
            desc.visibility = View.GONE
            info.visibility = View.VISIBLE
            group.visibility = View.VISIBLE
            iconViews[0]?.visibility = View.GONE
            iconViews[1]?.visibility = View.GONE
            iconViews[2]?.visibility = View.GONE
            var i = 0
            while (i < c.members!!.size && i < 3) {
                iconViews[i]?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(c.members!![i].avatar)) {
                    ImageLoader.loadMemberAvatar(context, c.members!![i].avatar, imgs[i])
                }
                i++
            }
            if (c.members!!.size == 2) {
                iconViews[0]?.alpha = 0.3f
            } else if (c.members!!.size == 3) {
                iconViews[0]?.alpha = 0.3f
                iconViews[1]?.alpha = 0.6f
            }
        }
    }

    /**
     * Marks a reservation locally without reloading. In the test list, each unsubscribed item
     * whose teacherId matches gets isSubscribe "1", a count raised by one, a rebuilt count text
     * and the badge. The current user's avatar becomes the only member of a new list, or is put
     * first when fewer than three members exist, and the avatars are then redrawn; with three or
     * more members only the count changes. The my-test block follows the same steps but matches
     * against this page's userId.
     */
    private fun updateReservation(id: String) {
        // 更新导师项列表中匹配的项
        testListEntity?.items?.forEach { item ->
            if (!TextUtils.equals(item.isSubscribe, "1") && TextUtils.equals(item.teacherId, id)) {
                item.isSubscribe = "1"
                item.testNumber = item.testNumber + 1
                item.testNumberText.text = "${item.testNumber}人预约，" +
                    if (item.evaluateGood == 0) "暂无人评价" else "${item.evaluateGood}人好评"
                item.testView.visibility = View.VISIBLE
                if (item.members == null) {
                    item.members = arrayListOf()
                    val avatar = EntityPersonal.TestListBlock.TestItem.TestAvatar()
                    avatar.avatar = user.avatar
                    item.members!!.add(avatar)
                    showTagsGroup(item.avatarView, item)
                } else if (item.members!!.size < 3) {
                    val avatar = EntityPersonal.TestListBlock.TestItem.TestAvatar()
                    avatar.avatar = user.avatar
                    item.members!!.add(0, avatar)
                    showTagsGroup(item.avatarView, item)
                }
            }
        }

        // 更新我的测评项
        myTestEntity?.let { item ->
            if (!TextUtils.equals(item.isSubscribe, "1") && TextUtils.equals(userId, id)) {
                item.isSubscribe = "1"
                item.testNumber = item.testNumber + 1
                item.testNumberText.text = "${item.testNumber}人预约，" +
                    if (item.evaluateGood != 0) "${item.evaluateGood}人好评" else "暂无人评价"
                item.testView.visibility = View.VISIBLE
                if (item.members == null) {
                    item.members = arrayListOf()
                    val member = EntityPersonal.TestMyBlock.TestMember()
                    member.avatar = user.avatar
                    item.members!!.add(member)
                    showMyTestMembers(item.membersView, myTestEntity)
                } else if (item.members!!.size < 3) {
                    val member = EntityPersonal.TestMyBlock.TestMember()
                    member.avatar = user.avatar
                    item.members!!.add(0, member)
                    showMyTestMembers(item.membersView, myTestEntity)
                }
            }
        }
    }

    /**
     * Redraws the my-test avatars from scratch. Old cells are removed, and each member gets a cell
     * shifted right by 24dp per index, so the cells overlap; at density 3 the offsets for three
     * members are 0, 72 and 144px. With no members it shows the empty text and hides the group.
     */
    private fun showMyTestMembers(item: View, entity: EntityPersonal.TestMyBlock?) {
        val desc = item.findViewById<TextView>(R.id.tv_empty)
        val group = item.findViewById<RelativeLayout>(R.id.container_image)
        val view = item.findViewById<FrameLayout>(R.id.ly_imgs)
        val info = item.findViewById<TextView>(R.id.tv_info)

        if (entity?.members == null || (entity.members?.isEmpty() == true)) {
            desc.visibility = View.VISIBLE
            group.visibility = View.INVISIBLE
            info.visibility = View.INVISIBLE
        } else {
            desc.visibility = View.GONE
            info.visibility = View.VISIBLE
            group.visibility = View.VISIBLE

            view.removeAllViews()
            entity!!.members!!.forEachIndexed { i, member ->
                val frameLayout = createImageCell(view, member.avatar)
                val params = frameLayout.layoutParams as FrameLayout.LayoutParams
                params.leftMargin = (24 * CommonUtils.getDensity() + .5f).toInt() * i
                frameLayout.layoutParams = params
                view.addView(frameLayout)
            }
        }
    }

    /**
     * Builds one 28dp square avatar cell, 84px at density 3. It holds a default user image that
     * loadCircle replaces, with an overlay view carrying the portrait background stacked above it.
     */
    private fun createImageCell(parent: FrameLayout, url: String?): FrameLayout {
        val frameLayout = FrameLayout(parent.context)
        frameLayout.layoutParams = FrameLayout.LayoutParams(
            (28 * CommonUtils.getDensity() + .5f).toInt(), (28 * CommonUtils.getDensity() + .5f).toInt())
        val imageView = ImageView(parent.context)
        imageView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.setImageResource(R.drawable.icon_default_user)
        GlideImageLoader.loadCircle(imageView.context, url, imageView)
        frameLayout.addView(imageView)
        val view = View(parent.context)
        view.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.setBackgroundResource(R.drawable.acy_personal_test_list_portrait_bg)
        frameLayout.addView(view)
        return frameLayout
    }

    /**
     * Routes to the item url and does nothing when that url is empty.
     */
    private fun onTestItemClick(c: EntityPersonal.TestListBlock.TestItem) {
        if (TextUtils.isEmpty(c.url)) return

        DeepLinkRouter.route(context, c.url, "")
    }

    /**
     * Logs org_test with the organization source before routing to testUrl; an empty testUrl does
     * nothing.
     */
    private fun onTestItemButtonClick(c: EntityPersonal.TestListBlock.TestItem) {
        if (TextUtils.isEmpty(c.testUrl)) return

        AnalyticsUtil.eventWithParams("org_test", mapOf("fr" to "organization"))
        DeepLinkRouter.route(context, c.testUrl, "")
    }

    /**
     * Binds the my-test block, which must be non-null, and stores its root, badge, count text and
     * button on the block for updateReservation. The count text follows the same rules as in
     * createTestItemView.
     */
    fun createMyTestView(group: ViewGroup, t: EntityPersonal.TestMyBlock?): View {
        val item = LayoutInflater.from(context).inflate(R.layout.acy_personal_test_my, group, false)
        val container = item.findViewById<View>(R.id.v_yyy)
        val desc = item.findViewById<TextView>(R.id.tv_info)
        val btn = item.findViewById<Button>(R.id.btn_test)

        t!!.membersView = item
        t.testView = container
        t.testNumberText = desc
        t.evaluateView = btn

        container.visibility = if (TextUtils.equals(t.isSubscribe, "1")) View.VISIBLE else View.GONE
        val content = t.testNumber.toString() + "人预约，"
        val content2 = if (t.evaluateGood == 0) content + "暂无人评价" else content + t.evaluateGood + "人好评"

        desc.text = if (EmptyUtils.isNotEmpty(t.testInfo)) t.testInfo else content2
        showMyTestMembers(item, t)
        btn.setOnClickListener { v -> onMyTestClick(t) }
        return item
    }

    private fun onMyTestClick(t: EntityPersonal.TestMyBlock) {
        if (TextUtils.isEmpty(t.testUrl)) return

        AnalyticsUtil.eventWithParams("tec_test", mapOf("fr" to "teacher"))
        DeepLinkRouter.route(context, t.testUrl, "")
    }

    /**
     * Fills the gift card's two title and content pairs and its button. The group must be
     * non-null.
     */
    private fun createOrganGiftView(group: ViewGroup?, g: EntityPersonal.OrganGift): View {
        val item = HolderPersonOrganGiftBinding.inflate(LayoutInflater.from(group!!.context), group, false)

        GlideImageLoader.load(item.ivIcon.context, g.icon, item.ivIcon)
        item.tvLeft.text = g.firstTitle
        item.tvContent1.text = g.firstContent
        item.tvRight.text = g.secondTitle
        item.tvContent2.text = g.secondContent
        item.btnReceive.text = g.button
        item.btnReceive.setOnClickListener { v -> onOrganGiftClick(g) }
        return item.root
    }

    /**
     * The gift button goes through the sign-up check with type 1, like the second bottom button.
     */
    private fun onOrganGiftClick(g: EntityPersonal.OrganGift) {
        AnalyticsUtil.event("daodianli_get")
        openUrl(1, g.buttonUrl)
    }

    /**
     * Does nothing until a header with a homeUrl has loaded.
     */
    private fun onSchoolContactClick() {
        val url = personalData?.header?.homeUrl ?: return
        DeepLinkRouter.route(context, url, "")
    }

    /**
     * Refreshes the IM cache with the header's id, name and avatar when all three are non-empty,
     * then routes to messageUrl. This runs for both button labels.
     */
    private fun onConsultClick() {
        personalData?.header?.also {
            if (it.id.isNotEmpty() && it.name.isNotEmpty() && it.avatar.isNotEmpty()) {
                RongIM.getInstance().refreshUserInfoCache(UserInfo(it.id, it.name, Uri.parse(it.avatar)))
            }
            DeepLinkRouter.route(context, it.messageUrl, "")
        }
    }

    /**
     * Sends attention_delete when already following and attention_update otherwise, for this
     * page's user. The early return inside the inline also leaves toggleAttention, so a pending
     * request blocks further taps. On code 200 the new state is posted on the bus, but the local
     * flag and button flip only when the response also carries data. The server message is shown
     * in every case.
     */
    private fun toggleAttention() {
        personalData?.header?.also { header ->
            if (isAttentionRequesting) return
            isAttentionRequesting = true

            val reqId = if (header.attention) "attention_delete" else "attention_update"
            HttpUtils.post(AppConfig.API_URL, reqId, HttpUtils.params()
                .add("member_id", userId)
                .build(), object : HttpUtils.Callback {
                override fun onSuccess(result: ByteArray) {
                    isAttentionRequesting = false
                    HttpUtils.parse(result).run {
                        ToastUtils.show(msg)
                        if (code == 200) {
                            BusMng.postFollowChanged(userId, !personalData!!.header.attention)
                            if (data != null && personalData != null) {
                                personalData!!.header.let {
                                    it.attention = !personalData!!.header.attention
                                    showFollowStatus(personalData!!.header.attention)
                                }
                            }
                        }
                    }
                }

                override fun onError(msg: String) {
                    isAttentionRequesting = false
                    ToastUtils.show(msg)
                }
            })
        }
    }

    /**
     * Opens the student or teacher editor for a signed-in user, passing the business flag to the
     * teacher screen, and opens the login screen otherwise.
     */
    private fun onEditInfoClick() {
        if (user.isLogin) {
            if (user.isStudent) {
                startActivity(Intent(context, ACMyInfoStudent::class.java))
            } else {
                startActivity(Intent(context, ACMyInfoTeacher_FQ::class.java).putExtra("business", user.isBusiness))
            }
        } else {
            startActivity(Intent(context, ACLogin::class.java))
        }
    }

    private fun onLevelIconClick(d: EntityPersonal.HeaderBlock) {
        UtilsK.openQuestion(context, d.levelUrl, d.level)
    }

    /**
     * Opens the image viewer with the avatar as its single image at position 0, using a zoom-in
     * entry animation.
     */
    private fun onPhotoPreviewClick() {
        val intent = Intent(context, ACImagePreNew::class.java).apply {
            putExtra("data", arrayListOf<Image>().apply {
                add(Image().also { it.url = personalData?.header?.avatar })
            })
            putExtra("position", 0)
        }
        context.startActivity(intent)
        overridePendingTransition(R.anim.zoom_in, 0)
    }

    private fun onPlayClick() {
        AcyPlayer.start(context, personalData?.header?.video)
    }

    private fun onTagsClick() {
        DeepLinkRouter.route(context, personalData?.header?.tagsUrl, "")
    }

    /**
     * Both blacklist calls only flip the local black flag on code 200. That flag decides which
     * dialog the menu's second entry opens next time, and the server message is always shown.
     */
    private fun submitBlacklistUpdate() {
        HttpUtils.post(AppConfig.API_URL, "black_update", HttpUtils.params()
            .add("user_id", userId)
            .build(), object : HttpUtils.Callback {
            override fun onSuccess(result: ByteArray) {
                HttpUtils.parse(result).run {
                    ToastUtils.show(msg)
                    if (code == 200) {
                        personalData?.header?.black = true
                    }
                }
            }

            override fun onError(msg: String) {
                ToastUtils.show(msg)
            }
        })
    }

    private fun submitBlacklistDelete() {
        HttpUtils.post(AppConfig.API_URL, "black_delete", HttpUtils.params()
            .add("user_id", userId)
            .build(), object : HttpUtils.Callback {
            override fun onSuccess(result: ByteArray) {
                HttpUtils.parse(result).run {
                    ToastUtils.show(msg)
                    if (code == 200) {
                        personalData?.header?.black = false
                    }
                }
            }

            override fun onError(msg: String) {
                ToastUtils.show(msg)
            }
        })
    }

    /**
     * Reports this user with type "1" and the chosen category id. Success shows the response
     * message and failure shows the error string.
     */
    private fun submitAccusation(c: Category) {
        HttpUtils.request("whistleblowing_update",
            listOf("type", "target_id", "content"),
            listOf("1", userId, c.id), { v -> showMessageToast(v) }) { s -> showToast(s) }
    }

    private fun showMessageToast(v: BaseBean2?) {
        ToastUtils.show(v?.msg)
    }

    /**
     * Logs the target url's fr query parameter, if any, as an analytics event. It then sends
     * signup_check with this page's id as organ_id and the given type; navigation happens only in
     * the callbacks.
     */
    private fun openUrl(type: Int, u: String?) {
        val fr = u?.toUrlInfo()?.queryParams()?.get("fr")
        AnalyticsUtil.event(fr)
        HttpUtils.request(
            "signup_check",
            listOf("organ_id", "type"),
            listOf<Any?>(userId, type),
            { v -> onSignUpChecked(u, v) })
        { showSignUpError(it) }
    }

    /**
     * Expects a non-null response. Without data, or when no signUp object can be parsed, it routes
     * straight to the url; otherwise it shows the sign-up popup instead of navigating.
     */
    private fun onSignUpChecked(u: String?, v: BaseBean2?) {
        dismissLoading()
        if (v!!.data == null) {
            DeepLinkRouter.route(this, u, "")
            return
        }
        val signValue = JsonEntity.create(v.data!!.optJSONObject("signUp")) { EntitySignUp(it) }

        if (signValue != null) {
            val menutype = 3
            PopSignUp(this, signValue, menutype).showPopupWindow()
        } else {
            DeepLinkRouter.route(this, u, "")
        }
    }

    private fun showSignUpError(s: String) {
        dismissLoading()
        showToast(s)
    }

    private fun doNothing(v: View) {}

    /**
     * Entry 0 shares using the share object from the response, if present. Entry 1 opens the
     * remove dialog when the user is blacklisted and the add dialog otherwise, and does nothing
     * without a header. Choosing a category reports the user.
     */
    private fun showSharePopup(removeBlack: Boolean) {
        PopChatOption(this, "分享", removeBlack, { position ->
            when (position) {
                0 -> {
                    AnalyticsUtil.event("2_share")
                    personalData?.share?.also {
                        AppActions.share(context, it.title, it.describe, it.image, it.url)
                    }
                }

                1 -> {
                    val blacked = personalData?.header?.black ?: return@PopChatOption
                    if (blacked) {
                        showRemoveBlackDialog()
                    } else {
                        showPokeDialog()
                    }
                }
            }
        }, categories) { category -> submitAccusation(category) }.showPopupWindow()
    }

    private fun showToast(s: String) {
        ToastUtils.show(s)
    }

    /**
     * Reads the cached init config on the activity's coroutine scope, takes its whistleblowing
     * array and appends each object as a Category. A blank config adds nothing. Parse errors are
     * printed, and the categories added before the error are kept.
     */
    private fun loadAccusationList() {
        lifecycleScope.launch {
            val json = dbUtil.queryConfigStatus("key_app_init")
            if (json.isNullOrBlank()) return@launch
            try {
                JSONObject(json).optJSONArray("whistleblowing")?.also {
                    JsonArrayUtil.forEachObject(it) { v -> addCategory(v) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun addCategory(value: JSONObject?) {
        if (value == null) return
        val categoryValue = Category.fromJson(value)
        categories.add(categoryValue)
    }

    /**
     * The id check runs first and returns, because finish() only schedules the close. The report
     * list starts loading before the layout is set, init wires the views before loadData, and the
     * bus observers then send reservation events to updateReservation and removed posts to the
     * posts tab.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userId = intent.getStringExtra("id")
        fromSource = intent.getStringExtra("fr")
        if (TextUtils.isEmpty(userId)) {
            finish()
            ToastUtils.show("没有指定id")
            return
        }

        loadAccusationList()
        setContentView(binding.root)
        initImmersionBar().reset().navigationBarColorInt(-0x1).navigationBarDarkIcon(true).init()

        init()
        loadData()
        BusMng.observeReserved(this) { id -> updateReservation(id) }
        BusMng.observeBbsChanged(this) { id -> layerBbs?.removeBbs(id) }
    }

    /**
     * Attaches the tab pager once the first Tags block is known. offscreenPageLimit equal to the
     * tab count keeps every page in the retained range, so each page is created once and not
     * destroyed when switching tabs.
     */
    private fun setupPager() {
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.offscreenPageLimit = tagsEntity!!.items.size
        binding.viewPager.addOnPageChangeListener(pageChangeListener)
        switchPageByType(0)
    }

    /**
     * The page count follows tagsEntity and is 0 before any Tags block has arrived.
     */
    private val pagerAdapter: PagerAdapter = object : PagerAdapter() {
        override fun getCount(): Int {
            return if (tagsEntity?.items != null) {
                tagsEntity?.items?.size ?: 0
            } else {
                0
            }
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        // The tab id picks the page object: "1" and "2" both use PersonalBbsTab, "3" uses
        // PersonalArticleTab, "4" EvaluatePager and "5" LayerTagDyVideo. Only the "1" page
        // receives the subjects, hasMore and updateDate from the main response. Each object is
        // stored in its field so switchPageByType, onResume and onDestroy can reach it. Any other
        // id gets an empty View added to the container.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val bean = tagsEntity!!.items[position]
            val type = bean.id
            if (TextUtils.equals(type, "1")) { // 动态
                layerBbs = PersonalBbsTab(
                    container, bean, userId, personalData!!.subjects == null, personalData!!.subjects,
                    personalData!!.hasMore, personalData!!.updateDate)
                return layerBbs!!.view
            } else if (TextUtils.equals(type, "2")) { //回答
                layerAnswer = PersonalBbsTab(container, bean, userId, false, null, false, null)
                return layerAnswer!!.view
            } else if (TextUtils.equals(type, "3")) { //文章
                layerArticle = PersonalArticleTab(container, bean, userId)
                return layerArticle!!.view
            } else if (TextUtils.equals(type, "4")) { //评价
                layerEvaluate = EvaluatePager(container, bean, userId)
                return layerEvaluate!!.view
            } else if (TextUtils.equals(type, "5")) { //视频
                layerDyVideo = LayerTagDyVideo(this@AcyPersonal, container, userId, personalData?.updateDate)
                return layerDyVideo!!.view
            }
            return View(container.context).also { container.addView(it) }
        }
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            switchPageByType(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Highlights the tag and asks that tab's page to load: the first page for ids 1 to 3,
     * loadIfNeeded for 4 and refresh for 5. An index outside the list or a missing tags block does
     * nothing, and a page not yet instantiated is skipped by the safe calls.
     */
    private fun switchPageByType(i: Int) {
        val list = tagsEntity?.items ?: return
        if (list.size <= i) return
        tabAdapter?.selectTag(i)
        when (list[i].id) {
            "1" -> layerBbs?.loadFirstPage()
            "2" -> layerAnswer?.loadFirstPage()
            "3" -> layerArticle?.loadFirstPage()
            "4" -> layerEvaluate?.loadIfNeeded()
            "5" -> layerDyVideo?.refresh()
        }
    }

    /**
     * Builds the tab bar and picks the starting tab. When there is more than one tab and the first
     * is not marked selected, the first marked tab is chosen and the pager jumps to it without
     * animation; if tabs are marked only at index 2, the page starts on 2. If no tab is marked, or
     * there is only one, tab 0 is highlighted.
     */
    private fun initTabs(entity: EntityPersonal.TagsBlock?) {
        tabAdapter = TagBar(binding.containerHeadTags, entity, tabClickListener)
        if (entity != null) {
            val list = entity.items
            if (list != null && list.size > 1 && !entity.items[0].selected) {
                for (i in 0 until entity.items.size) {
                    if (entity.items[i].selected) {
                        tabAdapter!!.selectTag(i)
                        binding.viewPager.setCurrentItem(i, false)
                        return
                    }
                }
            }
        }
        tabAdapter!!.selectTag(0)
    }

    /**
     * Types 3, 4 and 5 count as organs; bindPersonalInfo uses the same three codes for the
     * org_personal event.
     */
    private fun isOrganType(style: String): Boolean {
        return when (style) {
            "3", "4", "5" -> true
            else -> false
        }
    }

    private fun isPrivateChatType(type: String): Boolean {
        return TextUtils.equals(type, "1")
    }

    private fun isTeacherType(type: String): Boolean {
        return TextUtils.equals(type, "2")
    }

    /**
     * When a video is in full-window mode, the back press only leaves that mode.
     */
    override fun onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    /**
     * Pauses the shared video player when the page leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    /**
     * A pending reload takes the place of the normal refresh of the two post-style tabs and
     * returns early.
     */
    override fun onResume() {
        super.onResume()
        if (needReload) {
            needReload = false
            loadData()
            return
        }
        layerBbs?.apply { refreshIfNeeded(); loadFirstPage() }
        layerAnswer?.apply { refreshIfNeeded(); loadFirstPage() }
    }

    /**
     * Releases the two post-style tabs and unregisters the listeners that init registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        layerBbs?.release()
        layerAnswer?.release()
        attentionListener.unregister()
        personalListener.unregister()
    }

    /**
     * Tapping a tag only moves the pager; the resulting onPageSelected highlights the tag and
     * loads the page. Tapping the current tab changes nothing.
     */
    private val tabClickListener = TagBar.OnTagClickListener { i: Int, _: EntityPersonal.TagsBlock.Tag? ->
        if (binding.viewPager.currentItem != i) {
            binding.viewPager.currentItem = i
        }
    }

    /**
     * Every booking callback updates the matching reservation; the result flag is not consulted.
     */
    private val attentionListener: TeacherBookingHelper = object : TeacherBookingHelper() {
        override fun onBooked(teacher_id: String, result: Boolean) {
            updateReservation(teacher_id)
        }
    }
}

// Views of acy_personal that PersonalBinding does not hold.
private val PersonalBinding.tvToolbarName: TextView get() = root.findViewById(R.id.tv_toolbar_name)
/**
 * Each of these getters searches the view tree on every access, so nothing is cached. A view of
 * another type behind the id fails with a cast error at first use.
 */
private val PersonalBinding.vHeadDeco: View get() = root.findViewById(R.id.v_head_deco)
private val PersonalBinding.vHeadShadow: View get() = root.findViewById(R.id.v_head_shadow)
private val PersonalBinding.ivSex: ImageView get() = root.findViewById(R.id.iv_sex)
private val PersonalBinding.tvTipsTitle: TextView get() = root.findViewById(R.id.tv_tips_title)
/**
 * Typed as ShapeableImageView so showTips can set a rounded shapeAppearanceModel on it.
 */
private val PersonalBinding.ivTips: ShapeableImageView get() = root.findViewById(R.id.iv_tips)
private val PersonalBinding.btnTips: TextView get() = root.findViewById(R.id.btn_tips)
