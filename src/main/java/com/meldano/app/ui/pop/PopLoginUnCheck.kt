/*
 * Shows a short notice card at top gravity with no animation. The card closes itself 1200 ms after
 * construction, or sooner when the card or the area around it is tapped. Its top margin puts it
 * near the middle of the screen's longer side, shifted by extraMargin.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meldano.app.binding.LoginUnCheckBinding
import com.meldano.app.utils.DensityUtil
import com.meldano.app.utils.MainThread
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.pop.BasePop
import kotlin.math.max
import razerdp.basepopup.BasePopupWindow

class PopLoginUnCheck(context: Context?, extraMargin: Int = 0) : BasePop(context) {
    /**
     * Assigned inside createContentView, so it can only be used after the first init line.
     */
    lateinit var viewBinding: LoginUnCheckBinding

    /**
     * Using the longer side gives the same offset in either orientation. For example, 1080x2400 at
     * density 3 with a 72 px status bar gives 1200 - 30 + 72 = 1242 px.
     */
    private val marginTop =
        max(
            ScreenUtils2.getScreenWidth(),
            ScreenUtils2.getScreenHeight()
        ) / 2 - (DensityUtil.getDensity() * 10f + 0.5f).toInt() + ScreenUtils2.getStatusBarHeight()
    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.TOP)
        setPopupAnimationStyle(0)
        // ignore repeated clicks within 500 ms
        var lastContainerClickTime = 0L
        viewBinding.container.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastContainerClickTime > 500L) {
                lastContainerClickTime = now
                dismiss()
            }
        }

        var lastCardClickTime = 0L
        viewBinding.titleCard.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastCardClickTime > 500L) {
                lastCardClickTime = now
                dismiss()
            }
        }
        val layoutParams = viewBinding.titleCard.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = marginTop + extraMargin
        viewBinding.titleCard.layoutParams = layoutParams

        val runnable = Runnable { dismiss() }
        // Cancelling on any dismissal stops the delayed runnable from calling dismiss again after
        // a tap has already closed the card.
        setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                MainThread.cancel(runnable)
            }
        })
        MainThread.postDelayed(runnable, 1200)
    }

    private fun createContentView(): View {
        viewBinding = LoginUnCheckBinding.inflate(LayoutInflater.from(context))

        return viewBinding.root
    }

}
