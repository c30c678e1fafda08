/*
 * Centered popup with message text and cancel and confirm buttons, built from the pop_comm layout
 * on a transparent background. The constructor applies gravity and text to tv_content and wires
 * tv_cancel through bindDismissClicks. Each setter returns the popup so calls can be chained.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.meldano.app.R
import razerdp.util.animation.AlphaConfig
import razerdp.util.animation.AnimationHelper

class CommPop(context: Context?, content: String, gravity: Int = Gravity.LEFT) : BasePop(context) {

    init {
        setContentView(createContentView())
        setBackgroundColor(Color.TRANSPARENT)
        setPopupGravity(Gravity.CENTER)
        bindDismissClicks(R.id.tv_cancel)
        // If tv_content is missing from the layout, the safe call skips setting gravity and text.
        findViewById<TextView>(R.id.tv_content)?.run {
            this.gravity = gravity
            text = content
        }
    }


    private fun createContentView(): View {
        return createPopupById(R.layout.pop_comm)
    }

    override fun onCreateShowAnimation(width: Int, height: Int): Animation {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN).toShow()
    }

    fun setCancelButton(txt: String, lis: () -> Unit): CommPop {
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setText(txt)
        // lastClickTime is captured per call, so each listener keeps its own 500 ms window, and
        // the first click always passes. For example, after a click accepted at t=1000, a click at
        // t=1400 is ignored and one at t=1501 runs.
        var lastClickTime = 0L
        val delay = 500L
        tvCancel.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime > delay) {
                lastClickTime = currentTimeMillis
                lis()
                dismiss()
            }
        }
        return this
    }

    /**
     * Changes only the label and leaves the click handling untouched.
     */
    fun setCancelText(txt: String): CommPop {
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setText(txt)
        return this
    }

    /**
     * Uses the same debounce as setCancelButton, applied to tv_confirm.
     */
    fun setConfirmButton(txt: String, lambda: () -> Unit): CommPop {
        val tvCancel = findViewById<TextView>(R.id.tv_confirm)
        tvCancel.setText(txt)
        var lastClickTime = 0L
        val delay = 500L
        tvCancel.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime > delay) {
                lastClickTime = currentTimeMillis
                lambda()
                dismiss()
            }
        }
        return this
    }
}
