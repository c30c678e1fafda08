/*
 * Shows a bottom-anchored invite popup built from a CourseShareFreeBean: title, description,
 * button label and a horizontal row of invited-user avatars sized to the screen width. The
 * constructor computes one margin and avatar width and hands them to setItemPopShareFriend, which
 * sizes every row of the list. Tapping the invite button dismisses the popup and, only when a
 * ShareInfo was given, starts a share that mixes texts from both beans with live_id.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.TextView
import com.meldano.app.R
import com.meldano.app.bean.course.CourseShareFreeBean
import com.meldano.app.share.AcyShare
import com.meldano.app.ui.course.mode.CourseDetail
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.DensityUtil
import com.meldano.app.utils.ImageLoader
import com.meldano.widget.core.ScreenUtils2
import com.meldano.app.evvelio.PRecyclerView
import com.meldano.app.evvelio.recycler.ItemHolder
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 *邀请赠送好友弹窗
 */
class PopShareInvite(context: Context, bean: CourseShareFreeBean?, bannerBean: CourseDetail.ShareInfo?, live_id: String?,) : BasePop(context) {
    init {
        setContentView(createContentView())
        AnalyticsUtil.onEvent("course_free_popup")
        // Back press does not close it, so it closes only through iv_close or the invite button.
        setBackPressEnable(false)
        setPopupGravity(Gravity.BOTTOM)
        bindDismissClicks(R.id.iv_close)
        bean?.apply {
            val userList = share_user_list
            if (!userList.isNullOrEmpty()) {
                val screen = ScreenUtils2.getScreenWidth()
                val image_w = (DensityUtil.getDensity() * 44f + 0.5f).toInt()
                // E.g. a 1080px screen at density 3 gives image_w 132; three users give
                // (1080-396)/8 = 85, and seven give (1080-108-660)/12 = 26 with integer division.
                val margin = if (userList.size > 5) { // 超过5个时按一屏5个头像计算间距
                    (screen - screen / 5 / 2 - image_w * 5) / 12
                } else {
                    (screen - image_w * userList.size) / (2 * userList.size + 2) // 每项左右各一个margin，首尾另有补位
                }

                // The list is only built for a non-empty user list, so every bound row can rely on
                // share_user_list being present.
                val adapter = findViewById<PRecyclerView>(R.id.prv).setAdapterSup(CourseShareFreeBean.Persons(), R.layout.pop_share_invite_item ){setItemPopShareFriend(context,margin,image_w,this@apply,it)}
                adapter.setNewInstance(userList.toMutableList())
            }
            findViewById<TextView>(R.id.tv_title)?.text = share_title
            findViewById<TextView>(R.id.tv_content)?.text = share_desc
            findViewById<Button>(R.id.btn_invite)?.run {
                text = button_title
                // 500ms内的重复点击忽略
                var lastClickTime = 0L
                // lastClickTime is captured by this listener alone and starts at 0, so the first
                // tap always passes.
                setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastClickTime > 500L) {
                        lastClickTime = currentTimeMillis
                        AnalyticsUtil.onEvent("course_free_popup_btn")
                        dismiss()
                        bannerBean?.run {
                            // The share_true_* texts win and the banner's own title and
                            // description are used only when they are null.
                            val share_title2 = this@apply.share_true_title ?: title
                            val share_desc2 = this@apply.share_true_desc ?: description
                            AcyShare.startWithCallback(context, share_title2, share_desc2, this@apply.share_url, imageUrl, 1, live_id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each row is image_w plus a margin on both sides, and the outer spacers add one more margin
     * at each end, so three 132px avatars with margin 85 fill 3*302+170 = 1076px.
     */
    private fun setItemPopShareFriend(context: Context, margin: Int, image_w: Int, bean: CourseShareFreeBean, itemHolder: ItemHolder<CourseShareFreeBean.Persons>) {
        itemHolder.holder.getView<View>(R.id.ly_content).run {
            layoutParams = layoutParams.also {
                it.width = image_w + 2 * margin
            }
        }
        itemHolder.holder.getView<View>(R.id.v_l).run {
            visibility = if(itemHolder.holder.adapterPosition==0) View.VISIBLE else View.GONE
            layoutParams = layoutParams.also {
                it.width = margin
            }
        }
        itemHolder.holder.getView<View>(R.id.v_r).run {
            // Compared against the bean's list size, which matches the list handed to the adapter.
            visibility = if(itemHolder.holder.adapterPosition== bean.share_user_list!!.size - 1) View.VISIBLE else View.GONE
            layoutParams = layoutParams.also {
                it.width = margin
            }
        }

        //头像
        ImageLoader.loadUserAvatar(context, itemHolder.item?.avatar, itemHolder.holder.getView(R.id.iv_avatar))
        //姓名和状态
        itemHolder.holder.getView<TextView>(R.id.tv_title).run {
            // A missing item or state counts as 0; only state 1 shows the name as real text, any
            // other state clears the text and shows the name as a hint.
            if((itemHolder.item?.state ?: 0) == 1){
                text = itemHolder.item?.title
            }else{
                text = null
                hint = itemHolder.item?.title
            }
        }
    }


    /**
     * Slides in from the bottom to match the bottom gravity, and slides back down on dismiss.
     */
    override fun onCreateShowAnimation(width: Int, height: Int): Animation? {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    }
    override fun onCreateDismissAnimation(width: Int, height: Int): Animation? {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
    }
    private fun createContentView(): View {
        return createPopupById(R.layout.pop_share_invite)
    }
}
