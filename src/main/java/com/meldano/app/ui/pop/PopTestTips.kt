/*
 * Shows a centred pre-exam prompt whose title, body and button labels all come from one BrPush.
 * Cancel only dismisses, while confirm hands the same bean to AcTestConfirmInfo's launcher and
 * then dismisses.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.meldano.app.R
import com.meldano.app.bean.BrPush
import com.meldano.app.ui.test.AcTestConfirmInfo

/** 开始考试前弹窗提示 */
class PopTestTips(context: Context, bean: BrPush) : BasePop(context) {
    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.CENTER)
        findViewById<TextView>(R.id.tv_title).setText(bean.title)
        findViewById<TextView>(R.id.tv_content).setText(bean.content)
        findViewById<Button>(R.id.btn_cancel).run{
            // 500ms内的重复点击忽略
            var lastClickTime = 0L
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 500L) {
                    lastClickTime = currentTimeMillis
                    dismiss()
                }
            }
            text = bean.cancel
        }
        findViewById<Button>(R.id.btn_confirm).run{
            text = bean.confirm
            // 500ms内的重复点击忽略
            var lastClickTime = 0L
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 500L) {
                    lastClickTime = currentTimeMillis
                    // The launch happens before dismiss, using the popup's context and the
                    // unchanged bean.
                    AcTestConfirmInfo.launcher.start(context, bean)
                    dismiss()
                }
            }
        }
    }

    /**
     * Only inflates the layout; the init block fills the views after setContentView.
     */
    private fun createContentView(): View {
        return createPopupById(R.layout.pop_test_tips)
    }
}
