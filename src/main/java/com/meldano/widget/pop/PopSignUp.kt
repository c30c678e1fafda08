/*
 * Shows a centred notice dialog filled from a PayDialog and logs an analytics event as soon as it
 * is built. The type picks the event name. The content text, button labels and target URLs all
 * come from the PayDialog. Each of the two buttons opens its own URL through ViewOpenerHelper and
 * then closes the dialog.
 */
package com.meldano.widget.pop

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.meldano.widget.EventDispatcher
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.binding.PopSignUpBinding
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.lesson.course.PayDialog

class PopSignUp(
    context: Context,
    payDialog: PayDialog?,
    type: Int
) : BasePop(context) {

    lateinit var viewBinding: PopSignUpBinding

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.CENTER)
        // The width leaves 76 dp in total, 38 dp on each side. A 1080 px screen at density 3 gives
        // 1080 − 228 = 852 px.
        setWidth(ScreenUtils2.getScreenWidth() - SmartUtil.dp2px(76f))
        // Any type other than 2 or 3 logs the same name as type 1.
        val eventName = when (type) {
            1 -> "shitingke_recommend"
            2 -> "ceping_recommend"
            3 -> "org_recommend"
            else -> "shitingke_recommend"
        }

        // The event is logged even when payDialog is null.
        EventDispatcher.dispatchEvent(eventName)
        // With a null payDialog the texts keep the layout defaults and neither button gets a
        // listener.
        payDialog?.let {
            viewBinding.tvTitle.text = "温馨提示"

            viewBinding.tvContent.text = payDialog.content
            viewBinding.btnConfirm.text = payDialog.confirmButtonTitle
            viewBinding.tvMore.text = "${payDialog.reasonButtonTitle} >"

            val confirmView = viewBinding.btnConfirm
            // Each button keeps its own timestamp, so a tap on one does not throttle the other.
            var confirmLastClickTime = 0L
            // Ignore repeated clicks within 500 ms
            confirmView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - confirmLastClickTime > 500L || confirmView is Checkable) {
                    confirmLastClickTime = currentTimeMillis
                    ViewOpenerHelper.openView(context, payDialog.confirmButtonUrl, "")
                    dismiss()
                }
            }

            val moreView = viewBinding.tvMore
            var moreLastClickTime = 0L
            // Ignore repeated clicks within 500 ms
            moreView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - moreLastClickTime > 500L || moreView is Checkable) {
                    moreLastClickTime = currentTimeMillis
                    ViewOpenerHelper.openView(context, payDialog.reasonButtonUrl, "")
                    dismiss()
                }
            }
        }
    }

    private fun createContentView(): View {
        viewBinding = PopSignUpBinding.inflate(LayoutInflater.from(context))
        return viewBinding.getRoot()
    }
}
