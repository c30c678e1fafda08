/*
 * Binds a user card to the profile header row: avatar, gender icon, name, subtitle, badges, and
 * the level and edit entries. Taps on the user area, level badge and edit button open the card's
 * URLs through ViewOpenerHelper. Each tap goes through a local throttle that drops repeats within
 * 500 ms. Badge visibility comes from string codes in memberIsVip and type.
 */
package com.meldano.widget.sur2.item

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.Checkable
import com.bumptech.glide.Glide
import com.meldano.widget.R
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.binding.UserHeadBinding
import com.meldano.widget.card.ModuleData
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.ktx.density
import com.meldano.widget.sur2.SurLy2
import com.evvelio.alibx.DrawableFactory

/** 用户-头像,昵称等信息 */
class UserHeadItem(adapter: SurLy2.ItemAdapter) : SurLy2.BindingItemHolder<UserHeadBinding>(adapter, SurLy2.ItemType.user_head.value, { l, p -> UserHeadBinding.inflate(l, p, false) }) {

    override fun onBind(helper: ViewBindingHolder<UserHeadBinding>, item: SurLy2.Item) {
        val d = item.bean as? ModuleData.Card ?: ModuleData.Card(item.bean.obj)
        val c = helper.binding

        // 防止重复点击，500ms 内只响应一次
        fun throttleClick(view: View, action: () -> Unit) {
            // Each call captures its own lastClickTime, so every view keeps a separate timer.
            // Starting at 0 lets the first click always pass.
            var lastClickTime = 0L
            view.setOnClickListener {
                val now = System.currentTimeMillis()
                // Views that implement Checkable skip the time check, so every click on them runs
                // the action.
                if (now - lastClickTime > 500L || view is Checkable) {
                    lastClickTime = now
                    action()
                }
            }
        }

        // The level badge has a blue 0.5dp outline and a 5dp radius rounded to whole pixels, for
        // example 5*2.75+0.5=14.25 gives 14f at density 2.75.
        c.tvLevel.background = DrawableFactory.createGradientDrawable(0) {
            setStroke((0.5f * density + 0.5f).toInt(), ColorStateList.valueOf(Color.parseColor("#0a84ff")))
            this.cornerRadius = (5f * density + 0.5f).toInt().toFloat()
        }
        GlideImageLoader.loadUserIcon(context, d.avatar, c.ivAvatar)
        // A null gender leaves ivSex unchanged. "1" loads the man icon, and any other non-null
        // value loads the woman icon.
        if (d.gender != null) Glide.with(context).load(if (d.gender == "1") R.drawable.icon_sex_man else R.drawable.icon_sex_woman).into(c.ivSex)
        throttleClick(c.lyUser) { ViewOpenerHelper.openView(context, d.url, "") }
        c.tvName.text = d.name
        c.tvId.text = d.subtitle
        val isVip = "1" == d.memberIsVip
        // Types are compared as exact strings: "3", "4" or "5" shows the organ badge, "2" the real
        // badge and "1.9" the student badge. A type matches at most one of these, while VIP is
        // decided separately.
        val isOrgan = "3" == d.type || "4" == d.type || "5" == d.type
        val isReal = "2" == d.type
        val isStudent = "1.9" == d.type
        c.ivVip.visibility = if (isVip) View.VISIBLE else View.GONE
        c.ivOrgan.visibility = if (isOrgan) View.VISIBLE else View.GONE
        c.ivReal.visibility = if (isReal) View.VISIBLE else View.GONE
        c.ivStudent.visibility = if (isStudent) View.VISIBLE else View.GONE
        c.tvLevel.visibility = View.GONE
        c.tvLevel.text = "Lv.${d.level}"
        throttleClick(c.tvLevel) {
            ViewOpenerHelper.openView(context, d.levelUrl, "")
        }
        c.tvEdit.text = d.buttonText
        throttleClick(c.lyEdit) { ViewOpenerHelper.openView(context, d.buttonUrl, "") }
    }
}
