/*
 * Shows a bottom sheet that offers to dial a phone number. The tv_tel button is labelled with
 * name. Tapping it requests the CALL_PHONE permission through XXPermissions. When the permission
 * is granted, the sheet closes and an ACTION_CALL intent is started for phone. When it is denied,
 * onDenied decides between a retry toast and a settings dialog. Cancel only closes the sheet, and
 * tapping outside does nothing.
 */
package com.meldano.app.ui.pop

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils
import com.meldano.app.R
import com.meldano.widget.pop.BasePop
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PopCallPhone(context: Context?, val name: String?, val phone: String?) :
    BasePop(context) {
    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)

        findViewById<TextView>(R.id.tv_tel)
            .apply {
                text = "呼叫 $name"
                setOnClickListener {
                    // The sheet itself is passed along so the companion function, which has no
                    // instance of its own, can close it and read phone when the result arrives.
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

    private fun createContentView(): View {
        return createPopupById(R.layout.pop_call_phone)
    }

    override fun onCreateShowAnimation(w: Int, h: Int): Animation? {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    }

    override fun onCreateDismissAnimation(w: Int, h: Int): Animation? {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
    }

    companion object {
        /**
         * The permission result arrives asynchronously, so every effect on the sheet happens
         * inside the callback object, not on return from this call.
         */
        private fun callPhoneClick(context: Context?, phonePop: PopCallPhone, view: View) {
            //权限请求框
            XXPermissions.with(context)
                .permission(Manifest.permission.CALL_PHONE)
                .request(object : OnPermissionCallback {
                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {

                        // When never is false, only a toast is shown and this pop stays open.
                        if (!never) {
                            ToastUtils.show("权限获取失败, 请重试!")
                            return
                        }
                        // Otherwise this pop closes and a dialog appears whose button opens the
                        // permission settings for CALL_PHONE, at most once per 500 ms.
                        phonePop.dismiss()
                        val pop = CommPop(context, "权限被禁止, 请手动开启")
                        pop.findViewById<TextView>(R.id.tv_confirm).apply {
                            text = "手动开启"
                            // The throttle time belongs to this one dialog and starts at 0, so the
                            // first tap always passes.
                            var lastClickTime = 0L
                            setOnClickListener {
                                val now = System.currentTimeMillis()
                                if (now - lastClickTime > 500L) {
                                    lastClickTime = now
                                    XXPermissions.startPermissionActivity(context, Manifest.permission.CALL_PHONE)
                                    pop.dismiss()
                                }
                            }
                        }
                        pop.show()
                    }

                    // Only one permission is requested, so all is not consulted. The sheet closes
                    // even when context is null, but in that case no call is started.
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        phonePop.dismiss()
                        context?. let {
                            val intent = Intent(Intent.ACTION_CALL)
                            // The URI is "tel:" followed by phone as read from the sheet at grant
                            // time.
                            intent.data = Uri.parse("tel:${phonePop.phone}")
                            it.startActivity(intent)
                        }
                    }
                })
        }
    }
}
