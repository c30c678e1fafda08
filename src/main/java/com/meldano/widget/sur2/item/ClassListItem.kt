/*
 * Binds one course row of the SurLy2 list from a survey entry, with a rounded cover, texts, a
 * subscribed mark and a level icon. It has three tap targets. The row opens the entry's url, and
 * the level icon passes the toast title and content to the shared opener. The button either opens
 * a link or shows a sign-up popup.
 */
package com.meldano.widget.sur2.item

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meldano.widget.EventDispatcher
import com.meldano.widget.R
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.ViewOpenerManager
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.ktx.density
import com.meldano.widget.lesson.course.Survey
import com.meldano.widget.pop.PopSignUp
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ObjectUtils
import com.evvelio.alibx.load

class ClassListItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.AdapterItemHolder(adapter, SurLy2.ItemType.class_list_item.value, R.layout.mul_sur2_class_list_item) {


    private fun openOrganLevel(iv_organ_level: ImageView, entry: Survey.SurveyEntry, view: View) {
        ViewOpenerManager.opener.invoke(iv_organ_level.context, entry.toastTitle, entry.toastContent)
    }

    override fun convert(helper: BaseViewHolder, item: SurLy2.Item) {
        val bean = item.bean
        val survey = if (bean is Survey.SurveyEntry) bean else Survey.SurveyEntry(bean.obj)

        val iv_cover = helper.getView<ShapeableImageView>(R.id.iv_cover)
        // Corners are 8 dp plus half a pixel; at density 3 that is 24.5 px.
        iv_cover.shapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setAllCornerSizes(density * 8.0f + 0.5f)
            .build()
        GlideImageLoader.loadRoundCorner2(iv_cover.context, survey.image, iv_cover)

        // Each setter returns the holder, so the chain ends on itemView. tv_local and
        // iv_organ_level hide when their value is empty, and iv_suc hides unless isSubscribe is
        // "1". A null button_title falls back to the built-in label.
        val itemView = helper.setText(R.id.tv_title, survey.name)
            .setText(R.id.tv_num, survey.desc)
            .setText(R.id.tv_major, survey.direction)
            .setText(R.id.tv_local, survey.local).setGone(R.id.tv_local, ObjectUtils.isAllEmpty(survey.local))
            .setGone(R.id.iv_suc, survey.isSubscribe != "1")
            .setText(R.id.btn_sub, survey.button_title ?: "免费预约")
            .setGone(R.id.iv_organ_level, ObjectUtils.isAllEmpty(survey.levelIcon))
            .itemView

        // Ignores repeated clicks within 500 ms
        var lastItemClick = 0L
        itemView.setOnClickListener {
            val now = System.currentTimeMillis()
            // The timestamp starts at 0 on every bind, so a rebound row accepts its first tap at
            // once.
            if (now - lastItemClick > 500L || itemView is Checkable) {
                lastItemClick = now
                ViewOpenerHelper.openView(itemView.context, survey.url, "")
            }
        }

        val iv_organ_level = helper.getView<ImageView>(R.id.iv_organ_level)
        iv_organ_level.load(survey.levelIcon)

        // This listener has no 500 ms guard, unlike the row and the button.
        iv_organ_level.setOnClickListener {
            openOrganLevel(iv_organ_level, survey, it)
        }


        val btn_sub = helper.getView<View>(R.id.btn_sub)
        var lastSubClick = 0L
        btn_sub.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastSubClick > 500L || btn_sub is Checkable) {
                lastSubClick = now
                // The event is dispatched before either branch, so it fires on every accepted tap.
                EventDispatcher.dispatchEvent("shitingke_list_btn")
                // A null signUp sends the tap to buttonUrl; otherwise the sign-up popup is built
                // from it and shown.
                if (survey.signUp == null) ViewOpenerHelper.openView(btn_sub.context, survey.buttonUrl, "")
                else PopSignUp(btn_sub.context, survey.signUp, 1).showPopup()
            }
        }
    }
}
