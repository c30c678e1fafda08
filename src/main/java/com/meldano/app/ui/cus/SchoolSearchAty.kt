package com.meldano.app.ui.cus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.utils.RxBusUtils

/**
 * Screen where the user types a school name. Confirming posts the name as a string event on the
 * tag given by resultTag() and closes the screen. StringSearchAty asks for the current school on
 * the same screen.
 */
open class SchoolSearchAty : BaseActivity() {

    protected open fun resultTag(): String = "select_school_type"

    protected open fun hint(): String = "请输入目标院校"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val input = EditText(this).apply {
            hint = hint()
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_DONE
        }
        val confirm = Button(this).apply { text = "确定" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(confirm, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        })
        confirm.setOnClickListener {
            val text = input.text.toString().trim()
            if (EmptyUtils.isEmpty(text)) {
                showToast2(hint())
                return@setOnClickListener
            }
            RxBusUtils.post2(text, resultTag())
            finish()
        }
    }

    companion object {
        /**
         * @param level the search level asked for ("max"); kept on the intent as "level"
         */
        @JvmStatic
        fun start(activity: Activity, level: String?) {
            activity.startActivity(Intent(activity, SchoolSearchAty::class.java).putExtra("level", level))
        }
    }
}
