package com.meldano.app.ui.cus

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.shuyu.gsyvideoplayer.i.b_2
import com.shuyu.gsyvideoplayer.j.a_2
import com.meldano.app.R
import com.evvelio.alibx.ViewHelper
import com.evvelio.alibx.ScreenHelper
import com.evvelio.alibx.ProgressBarStyler
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.pxToDp
import com.evvelio.alibx.gradientDrawable
import com.evvelio.alibx.SpanBuilder
import moe.codeest.enviews.ENDownloadView

class VideoPortraitDy : a_2 {

    private val tvDesc by lazy { findViewById<TextView>(com.meldano.app.R.id.tv_desc) }      // 描述

    var onCompletionListener: (() -> Unit)? = null
    protected var byStartedClick = false

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        setAutoFullWithSize(true)
        setReleaseWhenLossAudio(false)
        setIsTouchWiget(false)
        titleTextView.visibility = View.GONE
        backButton.visibility = View.GONE
        fullscreenButton.visibility = View.GONE

        S0.setAlpha(0f)
        P0.layoutParams.height = dpToPx(44f) + ScreenHelper.getStatusBarHeight(context)
        P0.setBackgroundColor(0)
        findViewById<View>(com.meldano.app.R.id.ly_top_mask).background = gradientDrawable {
            this.gradientType = GradientDrawable.LINEAR_GRADIENT
            this.orientation = GradientDrawable.Orientation.BOTTOM_TOP
            this.colors = intArrayOf(0x00000000, 0x4d000000)
        }
        Q0.setBackgroundColor(0)
        findViewById<View>(com.meldano.app.R.id.ly_bottom_mask).background = gradientDrawable {
            this.gradientType = GradientDrawable.LINEAR_GRADIENT
            this.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            this.colors = intArrayOf(0x00000000, 0x4d000000)
        }
        Q0.layoutParams.height = dpToPx(128f)
        I0.apply {
            ProgressBarStyler.setProgressStyle(this, 0x1AFFFFFF, Color.WHITE, 0x4dFFFFFF,
                pxToDp(3f), dpToPx(3f))
            thumb = gradientDrawable {
                val s = dpToPx(12f)
                this.setSize(s, s)
                this.setColor(Color.WHITE)
                this.cornerRadius = pxToDp(6f)
            }
        }

        M0.apply {
            textSize = 14f
        }
        N0.apply {
            textSize = 14f
        }

        A0(Q0, View.INVISIBLE)

        R0?.apply {
            if (j == -1 || j == 0 || j == 7) {
                visibility = View.VISIBLE
            }
        }
        // play / pause / resume depending on the current state
        R0.setOnClickListener {
            when (j) {
                2 -> f()
                5 -> m()
                else -> W()
            }
        }
    }

    /**
     * Any non-VISIBLE request for R0 is dropped here, so the state methods below never hide it.
     * Only direct assignment in d(), l() and the constructor path changes it.
     */
    override fun A0(view: View?, visibility: Int) {
        if (view == R0 && visibility != View.VISIBLE) return
        super.A0(view, visibility)
    }

    fun showRootLayout() {
        if (R0 != null) R0.visibility = View.VISIBLE
    }

    override fun s0(event: MotionEvent?) {
        when {
            u && y0 && z0 -> A0(L0, View.VISIBLE)
            else -> {
                // Set by a tap or a seek-bar drag and cleared only in d0(). While it is false,
                // f0() and g0() hide Q0 and F0 again, so those controls appear only after user
                // input.
                byStartedClick = true

                if (u && y0 && z0) {
                    A0(L0, View.VISIBLE)
                    return
                }
                when (j) {
                    1 -> if (Q0 != null) {
                        if (Q0.visibility == View.VISIBLE) p1() else h0()
                    }
                    2 -> f()
                    5 -> m()
                    6 -> {
                        W()
                        if (Q0 != null) {
                            if (Q0.visibility == View.VISIBLE) l1() else b0()
                        }
                    }
                    3 -> if (Q0 != null) {
                        if (Q0.visibility == View.VISIBLE) n1() else f0()
                    }
                }
            }
        }
    }

    override fun U() {
        super.U()
        b_2.c("Sample startAfterPrepared")
        A0(Q0, View.INVISIBLE)
        A0(F0, View.INVISIBLE)
        A0(S0, View.VISIBLE)
    }

    override fun h0() {
        b_2.c("$playPosition changeUiToPreparingShow")
        A0(P0, View.VISIBLE)
        A0(Q0, View.INVISIBLE)
        A0(F0, View.INVISIBLE)
        A0(H0, View.VISIBLE)
        A0(R0, View.INVISIBLE)
        A0(S0, View.INVISIBLE)
        A0(L0, View.GONE)
        if (H0 is ENDownloadView && (H0 as ENDownloadView).currentState == 0)
            (H0 as ENDownloadView).k()
    }

    override fun f0() {
        super.f0()
        b_2.c("Sample changeUiToPlayingBufferingShow")
        // Runs after super.f0() so it overrides whatever visibility the base class set.
        if (!byStartedClick) {
            A0(Q0, View.INVISIBLE)
            A0(F0, View.INVISIBLE)
        }
    }

    override fun d0() {
        b_2.c("$k changeUiToNormal")
        A0(P0, View.VISIBLE)
        A0(Q0, View.GONE)
        A0(F0, View.VISIBLE)
        A0(H0, View.INVISIBLE)
        A0(R0, View.INVISIBLE)
        A0(S0, View.INVISIBLE)
        A0(L0, if (u && z0) View.VISIBLE else View.GONE)
        t1()
        if (H0 is ENDownloadView) {
            (H0 as ENDownloadView).j()
        }
        byStartedClick = false
    }

    override fun g0() {
        b_2.c("changeUiToPlayingShow")
        A0(P0, View.VISIBLE)
        A0(Q0, View.VISIBLE)
        A0(F0, View.VISIBLE)
        A0(H0, View.INVISIBLE)
        A0(R0, View.INVISIBLE)
        A0(S0, View.INVISIBLE)
        A0(L0, if (u && z0) View.VISIBLE else View.GONE)
        if (H0 is ENDownloadView) {
            (H0 as ENDownloadView).j()
        }
        t1()
        b_2.c("Sample changeUiToPlayingShow")
        if (!byStartedClick) {
            A0(Q0, View.INVISIBLE)
            A0(F0, View.INVISIBLE)
        }
    }

    override fun t1() {
        // For j == 2, F0 is gone and the base t1() still runs. For any other j, F0 shows the fixed
        // icon when it is an ImageView.
        F0.visibility = if (j == 2) View.GONE else View.VISIBLE
        if (F0 is ImageView && j != 2) {
            (F0 as ImageView).setImageResource(R.mipmap.icon_video_player_720)
        } else super.t1()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        byStartedClick = true
        super.onStartTrackingTouch(seekBar)
    }

    override fun d(surface: Surface?) {
        super.d(surface)
        if (com.shuyu.gsyvideoplayer.i.d_2.a() != 0 && R0 != null && R0.visibility == View.VISIBLE) R0.visibility = View.INVISIBLE
    }

    override fun l(surface: Surface?) {
        super.l(surface)
        if (R0 != null && R0.visibility == View.VISIBLE) R0.visibility = View.INVISIBLE
    }

    override fun n() {
        super.n()
        onCompletionListener?.invoke()
    }

    /**
     * Unlike n(), this also shows R0 again before notifying the listener.
     */
    override fun a() {
        super.a()
        showRootLayout()
        onCompletionListener?.invoke()
    }

    override fun setThumbImageView(thumb: View?) {
        super.setThumbImageView(thumb)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return super.onTouch(v, event)
    }

    /**
     * Left empty so the base handling for this event does not run.
     */
    override fun I0(event: MotionEvent?) {
    }

    override fun J0(event: MotionEvent?) {}

    override fun getLayoutId(): Int = R.layout.video_view_portrait

    fun setTitle(title: String) {
        tvDesc.setOnClickListener {
            // Taps on the description do nothing while D() returns false.
            if (!D()) return@setOnClickListener
            if (Q0 != null && Q0.visibility == View.VISIBLE) o1() else g0()
        }

        tvDesc.text = title
        // The collapse link reads span when clicked, so after the post block reassigns it,
        // collapsing restores the shortened text rather than the plain title.
        var span = SpanBuilder().append(title).create()
        // full text with a "collapse" link
        val span2 = SpanBuilder().append(title).append("收起").clickable(Color.LTGRAY, false) {
            tvDesc.text = span
        }.create()
        // lineCount and layout are read after the view has been laid out. Titles of two lines or
        // fewer keep the plain text and get no links.
        tvDesc.post {
            if (tvDesc.lineCount <= 2) return@post
            val layout = tvDesc.layout
            // Holds the first two lines followed by "...". The loop starts at s.length - 4, the
            // last character before those dots.
            val s = title.substring(layout.getLineStart(0), layout.getLineEnd(1)) + "..."

            // trim characters from the end of the first two lines until the "expand" link fits
            val textLength = ViewHelper.measureText("展开内容", pxToDp(14f))[0]
            var currentLength = 0
            // Characters are dropped from the end, adding up ViewHelper.measureText(...)[0] for each one, until
            // the total reaches the value for "展开内容". If that value is 56 and each character gives
            // 14, four characters are cut and "..." is added again. If the total never gets there,
            // the full title stays.
            for (endIndex in s.length - 4 downTo 0) {
                currentLength += ViewHelper.measureText(s[endIndex].toString(), pxToDp(14f))[0]
                if (currentLength >= textLength) {
                    span = SpanBuilder().append(s.subSequence(0, endIndex)).append("...").append("展开内容").clickable(Color.LTGRAY, false) {
                        tvDesc.text = span2
                    }.create()
                    tvDesc.text = span
                    // Without this the clickable spans ignore taps.
                    tvDesc.movementMethod = LinkMovementMethod.getInstance()
                    return@post
                }
            }
        }

    }
}
