/*
 * Base activity that inflates a view binding lazily, sets its root as content in onCreate and then
 * calls initView. It also owns a lazily built modal loading dialog. Showing and hiding go through
 * one main-looper Handler and two runnables. The show runnable records when it displayed the
 * dialog, and hideLoading uses that time to keep the dialog up for at least 300 ms unless forced.
 * onDestroy force-closes the dialog and drops any queued show or hide before the activity goes
 * away.
 */
package com.evvelio.alibx

import android.animation.LayoutTransition
import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseLoadingActivity<VB : ViewBinding> : AppCompatActivity(), ViewBindingHost<VB> {

    private val bindingLazy = lazy { inflateBinding(layoutInflater) }
    private val loadingDialogLazy = lazy { createLoadingDialog() }
    private val mainHandlerLazy = lazy { Handler(Looper.getMainLooper()) }
    /**
     * Wall-clock ms at which showRunnable last displayed the dialog; while it is 0 the elapsed
     * time in hideLoading is huge, so no delay is added.
     */
    private var loadingStartTime: Long = 0L
    private val showRunnable = Runnable {
        loadingDialog.show()
        loadingStartTime = System.currentTimeMillis()
    }

    private val hideRunnable = Runnable {
        loadingDialog.dismiss()
    }

    override val binding: VB? get() = bindingLazy.value

    open val loadingDialog: Dialog get() = loadingDialogLazy.value

    /**
     * Builds a title-less dialog that outside touches cannot dismiss, with a translucent black
     * rounded background and a centered vertical column holding a 40dp spinner and a label.
     */
    private fun createLoadingDialog(): Dialog {
        val dialog = Dialog(this)
        val margin = dp(5f).toInt()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(5f)
            setColor(0xCC000000.toInt())
        })
        val dialogContentView = LinearLayout(this).apply {
            minimumWidth = dp(70f).toInt()
            minimumHeight = dp(70f).toInt()
            orientation = LinearLayout.VERTICAL
            layoutTransition = LayoutTransition()
            gravity = Gravity.CENTER
            setPadding(dp(10f).toInt(), margin, dp(10f).toInt(), margin)
            addView(ProgressBar(context), dp(40f).toInt(), dp(40f).toInt())
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The label can be found by android.R.id.text1 and made visible; it starts GONE,
                // and the LayoutTransition animates that change.
                id = android.R.id.text1
                setTextColor(0xFFE9E9E9.toInt())
                textSize = 13f
                gravity = Gravity.CENTER_HORIZONTAL
                text = "Loading..."
                visibility = View.GONE
            })
        }
        dialog.setContentView(dialogContentView)
        return dialog
    }

    open val mainHandler: Handler get() = mainHandlerLazy.value

    @Synchronized
    open fun hideLoading(forceClose: Boolean) {
        // Clearing both pending runnables first cancels a show that was queued but has not run,
        // and leaves at most one hide pending after repeated calls.
        mainHandler.removeCallbacks(showRunnable)
        mainHandler.removeCallbacks(hideRunnable)
        if (forceClose) {
            loadingDialog.dismiss()
        } else {
            val duration = System.currentTimeMillis() - loadingStartTime
            // Keep the loading dialog visible for at least 300ms before dismissing
            val delay = if (duration < 300) 300 - duration else 0
            mainHandler.postDelayed(hideRunnable, delay)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initView, so the bound views are attached when it runs.
        if (binding != null) setContentView(binding().root)
        initView()
    }

    override fun onDestroy() {
        // Forced close removes any queued show or hide, so none runs after destruction.
        hideLoading(true)
        super.onDestroy()
    }

}
