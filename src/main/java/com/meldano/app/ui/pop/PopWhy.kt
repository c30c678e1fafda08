package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.meldano.app.R

/**
 * Centered popup. A null title or content is passed straight to setText.
 */
class PopWhy(context: Context, title: String?, content: String?) : BasePop(context) {

    override fun t(): View {
       return c(R.layout.acy_personal_dialog_question)
    }

    init {
        Y(Gravity.CENTER)
        g<TextView>(R.id.tv_title)?.setText(title)
        g<TextView>(R.id.tv_content)?.setText(content)
    }
}
