/*
 * Shows a centered popup that fills its layout's title and content text views with the given
 * strings.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.meldano.app.R

class PopWhy(context: Context, title: String?, content: String?) : BasePop(context) {

    private fun createContentView(): View {
       return createPopupById(R.layout.acy_personal_dialog_question)
    }

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.CENTER)
        // A missing view is skipped through the safe call.
        findViewById<TextView>(R.id.tv_title)?.setText(title)
        findViewById<TextView>(R.id.tv_content)?.setText(content)
    }
}
