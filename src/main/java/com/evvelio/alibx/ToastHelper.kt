/*
 * Shows toasts through a singleton that holds the current Toast and a shared default ToastStyle.
 * init must run first: without an Application, obtainToast returns null and show does nothing.
 * Show and cancel both route their work to the main thread. A show cancels and drops the previous
 * toast, builds a fresh one, styles it from a per-call copy of the defaults, then sets the
 * duration and text.
 */
package com.evvelio.alibx

import android.app.Application
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT

object ToastHelper {
    /**
     * Defaults set through init; each show styles a copy, so per-call changes to plain fields do
     * not carry over.
     */
    private val config: ToastStyle by lazy { ToastStyle() }
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private var application: Application? = null
    /**
     * The current toast; cancel clears it, so the next obtainToast builds a new one.
     */
    private var toast: Toast? = null

    private fun obtainToast(): Toast? {
        if (toast != null) return toast
        return if (application != null) Toast.makeText(application!!, "", LENGTH_SHORT).also { toast = it } else null
    }

    private fun runOnMain(runnable: Runnable) {
        // On the main thread the runnable runs at once, so a show from the main thread finishes
        // before returning; otherwise it is queued on the main Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun show(msg: CharSequence, duration: Int = LENGTH_SHORT, option: ToastStyle.() -> Unit = {}) {
        runOnMain { showInternal(option, duration, msg) }
    }

    private fun showInternal(option: ToastStyle.() -> Unit, duration: Int, msg: CharSequence) {
        // showInternal already runs on the main thread, so this cancel executes inline and the
        // field is null before obtainToast below.
        cancel()
        val toast = obtainToast() ?: return
        val w = config.copy()
        option.invoke(w)
        // Android 11及以上且targetSdk>=30时跳过自定义样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (application?.applicationInfo?.targetSdkVersion ?: 0) >= Build.VERSION_CODES.R) { }
        else {
            // Reached on older devices or with a lower targetSdk; styling happens only when the
            // toast still exposes a view.
            toast.setGravity(w.gravity, w.xOffset, w.yOffset)
            toast.view?.run {
                setPadding(0, 0, 0, 0) // 消除内置的padding
                background = w.background
                findViewById<TextView>(android.R.id.message)?.apply {
                    setTextColor(w.textColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, w.textSize)
                    setPadding(0, 0, 0, 0)
                    (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        setMargins(w.marginHorizontal, w.marginVertical, w.marginHorizontal, w.marginVertical)
                    }.also { layoutParams = it }
                }
            }
        }

        // Duration and text are set on every path, including when styling is skipped.
        toast.setDuration(duration)
        toast.setText(msg)
        toast.show()
    }

    fun cancel() {
        runOnMain {
            obtainToast()?.cancel()
            toast = null
        }
    }

    /**
     * Stores the Application used to build toasts and applies option to the shared default style;
     * call it before show.
     */
    fun init(app: Application, option: ToastStyle.() -> Unit) {
        this.application = app
        option.invoke(config)
    }
}
