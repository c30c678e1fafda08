/*
 * Shows a centred dialog that fades in, with an OK button and a title that setTitle can set and
 * then return the same popup for chaining. extraDismissLis runs only when the dialog closes by any
 * route other than the OK button.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.meldano.app.R
import razerdp.util.animation.AlphaConfig
import razerdp.util.animation.AnimationHelper

class PopFindOrganPer constructor(context: Context?, eventLis: () -> Unit, extraDismissLis: () -> Unit) :
    BasePop(context) {

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.CENTER)
        var isEvent = false
        findViewById<View>(R.id.btn_ok)?.let { okButton ->
            // ignore repeated clicks within 500 ms
            var lastClickTime = 0L
            okButton.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 500L) {
                    lastClickTime = now
                    eventLis()
                    // This is set before dismiss, so the dismiss callback already sees that OK
                    // handled the close and skips extraDismissLis.
                    isEvent = true
                    dismiss()
                }
            }
        }
        setDismissCallback {
            if (!isEvent) extraDismissLis()
        }
    }

    fun setTitle(txt: String): PopFindOrganPer =
        apply {
            // The safe call means nothing is set if the layout yields no tv_title.
            findViewById<TextView>(R.id.tv_title)?.text = txt
        }

    private fun createContentView(): View = createPopupById(R.layout.pop_find_organ_permission)

    override fun onCreateShowAnimation(width: Int, height: Int): Animation =
        AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN).toShow()
}
