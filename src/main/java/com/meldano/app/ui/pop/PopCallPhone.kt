package com.meldano.app.ui.pop

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.hjq.permissions.b_2
import com.hjq.permissions.g
import com.hjq.toast.ToastUtils
import com.meldano.app.R
import com.meldano.widget.pop.BasePop
import razerdp.util.animation.c_2
import razerdp.util.animation.e_2

/**
 * Bottom sheet offering to call phone, labelled with name. The call is placed only from the
 * permission callback below.
 */
class PopCallPhone(context: Context?, val name: String?, val phone: String?) :
    BasePop(context) {
    init {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)

        findViewById<TextView>(R.id.tv_tel)
            .apply {
                text = "呼叫 $name"
                setOnClickListener {
                    callPhoneClick(context, this@PopCallPhone, it)
                }
            }
        findViewById<View>(R.id.tv_cancel)
            .apply {
                setOnClickListener {
                    dismiss()
                }
            }

    }

    override fun onCreateContentView(): View? {
        return createPopupById(R.layout.pop_call_phone)
    }

    override fun onCreateShowAnimation(w: Int, h: Int): Animation? {
        return c_2.a()
            .c(e_2.t).d()
    }

    override fun onCreateDismissAnimation(w: Int, h: Int): Animation? {
        return c_2.a()
            .c(e_2.p).d()
    }

    companion object {
        /**
         * ACTION_CALL dials without a confirmation screen and needs CALL_PHONE, so the intent is
         * started only after the permission request returns.
         */
        private fun callPhoneClick(context: Context?, phonePop: PopCallPhone, view: View) {
            //权限请求框
            g.j(context)
                .c(Manifest.permission.CALL_PHONE)
                .d(object : b_2 {
                    override fun a(permissions: MutableList<String>?, all: Boolean) {

                        // When all is false, only a toast is shown and this pop stays open.
                        if (!all) {
                            ToastUtils.show("权限获取失败, 请重试!")
                            return
                        }
                        // Otherwise this pop closes and a dialog appears whose button runs g.h
                        // with CALL_PHONE, at most once per 500 ms.
                        phonePop.dismiss()
                        val pop = CommPop(context, "权限被禁止, 请手动开启")
                        pop.findViewById<TextView>(R.id.tv_confirm).apply {
                            text = "手动开启"
                            var lastClickTime = 0L
                            setOnClickListener {
                                val now = System.currentTimeMillis()
                                if (now - lastClickTime > 500L) {
                                    lastClickTime = now
                                    g.h(context, Manifest.permission.CALL_PHONE)
                                    pop.dismiss()
                                }
                            }
                        }
                        pop.show()
                    }

                    override fun b(permissions: MutableList<String>?, never: Boolean) {
                        phonePop.dismiss()
                        // With a null context nothing is started, even though this pop is already
                        // closed.
                        context?. let {
                            val intent = Intent(Intent.ACTION_CALL)
                            // A null phone is written into the URI as the text null.
                            intent.data = Uri.parse("tel:${phonePop.phone}")
                            it.startActivity(intent)
                        }
                    }
                })
        }
    }
}
