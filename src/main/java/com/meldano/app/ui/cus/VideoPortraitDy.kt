/*
 * Customizes a StandardGSYVideoPlayer: the constructor restyles the player chrome once, and the
 * overridden changeUiTo... methods decide which controls each player state shows. The shared
 * byStartedClick flag links them: onClickUiToggle() or a seek-bar drag sets it, and
 * changeUiToNormal() clears it. Until it is set, the playing and buffering states keep the bottom
 * bar and start button hidden. setTitle() fills the description and, once the TextView has been
 * laid out, cuts it to two lines with an expand link that swaps in the full text with a collapse
 * link. Both completion callbacks forward to onCompletionListener.
 */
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
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.meldano.app.R
import com.evvelio.alibx.ViewHelper
import com.evvelio.alibx.ScreenHelper
import com.evvelio.alibx.ProgressBarStyler
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.gradientDrawable
import com.evvelio.alibx.SpanBuilder
import moe.codeest.enviews.ENDownloadView

class VideoPortraitDy : StandardGSYVideoPlayer {

    /**
     * Looked up on first use. The !! throws if the inflated layout has no view with this id.
     */
    private val tvDesc by lazy { findViewById<TextView>(com.meldano.app.R.id.tv_desc)!! }      // 描述

    /**
     * Invoked after both onCompletion() and onAutoCompletion(), so a listener can fire from either
     * path.
     */
    var onCompletionListener: (() -> Unit)? = null
    protected var byStartedClick = false

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        setAutoFullWithSize(true)
        setReleaseWhenLossAudio(false)
        setIsTouchWiget(false)
        titleTextView.visibility = View.GONE
        backButton.visibility = View.GONE
        fullscreenButton.visibility = View.GONE

        // Because the alpha is zero, startAfterPrepared() can set this bar VISIBLE without it ever
        // being seen.
        mBottomProgressBar.setAlpha(0f)
        // Leaves room for the status bar. If dpToPx(44f) gives 132 and the status bar is 72, the
        // top bar is 204 high.
        mTopContainer.layoutParams.height = dpToPx(44f) + ScreenHelper.getStatusBarHeight(context)
        mTopContainer.setBackgroundColor(0)
        // Both masks fade from transparent to black at alpha 0x4d. BOTTOM_TOP puts the first color
        // at the bottom, so this one is darkest at the top, and the bottom mask below is darkest
        // at the bottom. Each mask is set only if its view exists.
        findViewById<View>(com.meldano.app.R.id.ly_top_mask)?.background = gradientDrawable {
            this.gradientType = GradientDrawable.LINEAR_GRADIENT
            this.orientation = GradientDrawable.Orientation.BOTTOM_TOP
            this.colors = intArrayOf(0x00000000, 0x4d000000)
        }
        mBottomContainer.setBackgroundColor(0)
        findViewById<View>(com.meldano.app.R.id.ly_bottom_mask)?.background = gradientDrawable {
            this.gradientType = GradientDrawable.LINEAR_GRADIENT
            this.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            this.colors = intArrayOf(0x00000000, 0x4d000000)
        }
        mBottomContainer.layoutParams.height = dpToPx(128f)
        mProgressBar.apply {
            ProgressBarStyler.setProgressStyle(this, 0x1AFFFFFF, Color.WHITE, 0x4dFFFFFF,
                3f.dpToPx(), dpToPx(3f))
            // The thumb is a 12dp square with a 6dp corner radius, which is half its side, so it
            // draws as a circle.
            thumb = gradientDrawable {
                val s = dpToPx(12f)
                this.setSize(s, s)
                this.setColor(Color.WHITE)
                this.cornerRadius = 6f.dpToPx()
            }
        }

        mCurrentTimeTextView.apply {
            textSize = 14f
        }
        mTotalTimeTextView.apply {
            textSize = 14f
        }

        // Bottom controls start hidden and stay so until a state method or user input shows them.
        setViewShowState(mBottomContainer, View.INVISIBLE)

        // The cover is made visible here only when the state at construction is -1, 0 or 7.
        mThumbImageViewLayout?.apply {
            if (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == 7) {
                visibility = View.VISIBLE
            }
        }
        // play / pause / resume depending on the current state
        mThumbImageViewLayout.setOnClickListener {
            // A tap here does not set byStartedClick, so playback started from the cover still
            // keeps the bottom controls hidden.
            when (mCurrentState) {
                2 -> onVideoPause()
                5 -> onVideoResume()
                else -> startPlayLogic()
            }
        }
    }

    /**
     * Any non-VISIBLE request for mThumbImageViewLayout is dropped here, so the state methods below never hide it.
     * Only direct assignment in onSurfaceAvailable(), onSurfaceUpdated() and the constructor path changes it.
     */
    override fun setViewShowState(view: View?, visibility: Int) {
        if (view == mThumbImageViewLayout && visibility != View.VISIBLE) return
        super.setViewShowState(view, visibility)
    }

    /**
     * Called from onAutoCompletion() to bring the cover back once playback ends.
     */
    fun showRootLayout() {
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.visibility = View.VISIBLE
    }

    override fun onClickUiToggle(event: MotionEvent?) {
        when {
            mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull -> setViewShowState(mLockScreen, View.VISIBLE)
            else -> {
                // Set by a tap or a seek-bar drag and cleared only in changeUiToNormal(). While it is false,
                // changeUiToPlayingBufferingShow() and changeUiToPlayingShow() hide mBottomContainer and mStartButton again, so those controls appear only after user
                // input.
                byStartedClick = true

                if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
                    setViewShowState(mLockScreen, View.VISIBLE)
                    return
                }
                // States 1, 3 and 6 toggle between the Show and Clear variants based on
                // mBottomContainer's current visibility. For example, state 3 with the bar visible
                // calls changeUiToPlayingBufferingClear(). States not listed do nothing.
                when (mCurrentState) {
                    1 -> if (mBottomContainer != null) {
                        if (mBottomContainer.visibility == View.VISIBLE) changeUiToPrepareingClear() else changeUiToPreparingShow()
                    }
                    2 -> onVideoPause()
                    5 -> onVideoResume()
                    6 -> {
                        startPlayLogic()
                        if (mBottomContainer != null) {
                            if (mBottomContainer.visibility == View.VISIBLE) changeUiToCompleteClear() else changeUiToCompleteShow()
                        }
                    }
                    3 -> if (mBottomContainer != null) {
                        if (mBottomContainer.visibility == View.VISIBLE) changeUiToPlayingBufferingClear() else changeUiToPlayingBufferingShow()
                    }
                }
            }
        }
    }

    /**
     * Runs after the base start, so these calls override any visibility the base set.
     */
    override fun startAfterPrepared() {
        super.startAfterPrepared()
        Debuger.printfLog("Sample startAfterPrepared")
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.VISIBLE)
    }

    /**
     * Replaces the base behaviour without calling super. The INVISIBLE request for the cover is
     * dropped by setViewShowState(), so the cover keeps whatever visibility it had.
     */
    override fun changeUiToPreparingShow() {
        Debuger.printfLog("$playPosition changeUiToPreparingShow")
        setViewShowState(mTopContainer, View.VISIBLE)
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mLoadingProgressBar, View.VISIBLE)
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.INVISIBLE)
        setViewShowState(mLockScreen, View.GONE)
        // The loading animation starts only when the ENDownloadView reports currentState 0.
        if (mLoadingProgressBar is ENDownloadView && (mLoadingProgressBar as ENDownloadView).currentState == 0)
            (mLoadingProgressBar as ENDownloadView).start()
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow")
        // Runs after the base changeUiToPlayingBufferingShow() so it overrides whatever visibility the base class set.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, View.INVISIBLE)
            setViewShowState(mStartButton, View.INVISIBLE)
        }
    }

    /**
     * Uses GONE for the bottom bar, whereas the other states use INVISIBLE. Clearing
     * byStartedClick last means the next playback again hides the controls until the user acts.
     */
    override fun changeUiToNormal() {
        Debuger.printfLog("$mPlayTag changeUiToNormal")
        setViewShowState(mTopContainer, View.VISIBLE)
        setViewShowState(mBottomContainer, View.GONE)
        setViewShowState(mStartButton, View.VISIBLE)
        setViewShowState(mLoadingProgressBar, View.INVISIBLE)
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.INVISIBLE)
        setViewShowState(mLockScreen, if (mIfCurrentIsFullscreen && mNeedLockFull) View.VISIBLE else View.GONE)
        updateStartImage()
        if (mLoadingProgressBar is ENDownloadView) {
            (mLoadingProgressBar as ENDownloadView).reset()
        }
        byStartedClick = false
    }

    /**
     * No super call. The controls are first shown and then, without byStartedClick, hidden again,
     * so updateStartImage() runs before that final hide.
     */
    override fun changeUiToPlayingShow() {
        Debuger.printfLog("changeUiToPlayingShow")
        setViewShowState(mTopContainer, View.VISIBLE)
        setViewShowState(mBottomContainer, View.VISIBLE)
        setViewShowState(mStartButton, View.VISIBLE)
        setViewShowState(mLoadingProgressBar, View.INVISIBLE)
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.INVISIBLE)
        setViewShowState(mLockScreen, if (mIfCurrentIsFullscreen && mNeedLockFull) View.VISIBLE else View.GONE)
        if (mLoadingProgressBar is ENDownloadView) {
            (mLoadingProgressBar as ENDownloadView).reset()
        }
        updateStartImage()
        Debuger.printfLog("Sample changeUiToPlayingShow")
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, View.INVISIBLE)
            setViewShowState(mStartButton, View.INVISIBLE)
        }
    }

    override fun updateStartImage() {
        // For mCurrentState == 2, mStartButton is gone and the base updateStartImage() still runs. For any other mCurrentState, mStartButton shows the fixed
        // icon when it is an ImageView.
        mStartButton.visibility = if (mCurrentState == 2) View.GONE else View.VISIBLE
        if (mStartButton is ImageView && mCurrentState != 2) {
            (mStartButton as ImageView).setImageResource(R.mipmap.icon_video_player_720)
        } else super.updateStartImage()
    }

    /**
     * The flag is set before delegating, so a drag on the seek bar counts as user input just like
     * a tap.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        byStartedClick = true
        super.onStartTrackingTouch(seekBar)
    }

    /**
     * With render type 0 the cover is not hidden here; it stays until onSurfaceUpdated() runs,
     * which hides it whatever the render type.
     */
    override fun onSurfaceAvailable(surface: Surface?) {
        super.onSurfaceAvailable(surface)
        if (GSYVideoType.getRenderType() != 0 && mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) mThumbImageViewLayout.visibility = View.INVISIBLE
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) mThumbImageViewLayout.visibility = View.INVISIBLE
    }

    override fun onCompletion() {
        super.onCompletion()
        onCompletionListener?.invoke()
    }

    /**
     * Unlike onCompletion(), this also shows mThumbImageViewLayout again before notifying the listener.
     */
    override fun onAutoCompletion() {
        super.onAutoCompletion()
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
     * Left empty with no super call, so double-tap and long-press do nothing in this player.
     */
    override fun touchDoubleUp(event: MotionEvent?) {
    }

    override fun touchLongPress(event: MotionEvent?) {}

    /**
     * The base class inflates this layout. tvDesc and the two mask lookups read their ids from it.
     */
    override fun getLayoutId(): Int = R.layout.video_view_portrait

    /**
     * Each call replaces the description's click listener and rebuilds both spans from the new
     * title.
     */
    fun setTitle(title: String) {
        tvDesc.setOnClickListener {
            // Taps on the description do nothing while isInPlayingState() returns false.
            if (!isInPlayingState()) return@setOnClickListener
            if (mBottomContainer != null && mBottomContainer.visibility == View.VISIBLE) changeUiToPlayingClear() else changeUiToPlayingShow()
        }

        tvDesc.text = title
        // span is a captured var. By the time the collapse link in span2 can be tapped, the loop
        // below has reassigned it to the truncated text, so collapsing restores the two-line
        // version with its expand link. If no truncation happens, span2 is never shown.
        var span = SpanBuilder().append(title).create()
        // full text with a "collapse" link
        val span2 = SpanBuilder().append(title).append("收起").clickable(Color.LTGRAY, false) {
            tvDesc.text = span
        }.create()
        // Posted so that lineCount and layout are read after the TextView has measured the new
        // text. Titles of two lines or fewer keep the plain text.
        tvDesc.post {
            if (tvDesc.lineCount <= 2) return@post
            val layout = tvDesc.layout
            // getLineEnd(1) is exclusive. If the second line ends at index 40, s is the first 40
            // characters plus "...", 43 in all.
            val s = title.substring(layout.getLineStart(0), layout.getLineEnd(1)) + "..."

            // trim characters from the end of the first two lines until the "expand" link fits
            val textLength = ViewHelper.measureText("展开内容", 14f.dpToPx())[0]
            // Summed in the same units that measureText(...)[0] returns for the expand text, so
            // the two totals can be compared.
            var currentLength = 0
            // Characters are dropped from the end, adding up ViewHelper.measureText(...)[0] for each one, until
            // the total reaches the value for "展开内容". If that value is 56 and each character gives
            // 14, four characters are cut and "..." is added again. If the total never gets there,
            // the full title stays.
            for (endIndex in s.length - 4 downTo 0) {
                currentLength += ViewHelper.measureText(s[endIndex].toString(), 14f.dpToPx())[0]
                if (currentLength >= textLength) {
                    span = SpanBuilder().append(s.subSequence(0, endIndex)).append("...").append("展开内容").clickable(Color.LTGRAY, false) {
                        tvDesc.text = span2
                    }.create()
                    tvDesc.text = span
                    // Needed so the clickable spans receive taps. It is set only on the truncated
                    // path, and span2's collapse link relies on it already being in place.
                    tvDesc.movementMethod = LinkMovementMethod.getInstance()
                    return@post
                }
            }
        }

    }
}
