/*
 * Shows a bottom-anchored account-cancellation popup that outside taps do not close. Selecting the
 * check row enables the confirm card. Tapping confirm sends the user_cancel request. On success it
 * shows the returned message, hides loading and logs out. On failure it shows the error and only
 * hides loading.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.meldano.app.R
import com.meldano.app.bean.BaseBean
import com.meldano.app.net.HttpUtils
import com.meldano.app.utils.CommonUtils
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PopAccountLogoff(context: Context) : BasePop(context) {

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        val llConfirm = findViewById<CardView>(R.id.ly_confirm)
        val imgCheck = findViewById<TextView>(R.id.tv_check)
        // Starts disabled so confirm cannot fire before the check row is first selected.
        llConfirm.isEnabled = false
        setClickListener(R.id.ly_check) {
            toggleConfirmState(llConfirm, imgCheck, it)
        }
        setClickListener(R.id.ly_confirm) {
            submitLogoff()
        }
        bindDismissClicks(R.id.ly_cancel)
    }

    private fun createContentView(): View {
        return createPopupById(R.layout.pop_account_logoff)
    }

    override fun onCreateShowAnimation(w: Int, h: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    }

    override fun onCreateDismissAnimation(w: Int, h: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
    }

    private companion object {
        fun toggleConfirmState(confirmView: CardView, checkView: TextView, targetView: View) {
            // Flips the tapped row's selected state, and the confirm card's enabled flag and both
            // colours follow it. For example, a first tap selects the row, enables confirm and
            // switches both views to the brighter blue.
            val newState = !targetView.isSelected
            targetView.isSelected = newState
            confirmView.isEnabled = newState
            confirmView.setCardBackgroundColor(Color.parseColor(if (newState) "#0A84FF" else "#A2D0FF"))
            checkView.setTextColor(Color.parseColor(if (newState) "#0A84FF" else "#999999"))
        }
    }

    private fun submitLogoff() {
        hostActivity?.showLoadingWithText("正在注销...")
        // Both the name and value arrays are empty, so the request carries no parameters of its
        // own.
        HttpUtils.requestBean("user_cancel", arrayOf<String>(), arrayOf<Any>(), BaseBean(), {
            showToast(it?.msg)
            hostActivity?.dismissLoading()
            CommonUtils.logout(context)
        }, {
            showToast(it)
            hostActivity?.dismissLoading()
        })
    }
}
