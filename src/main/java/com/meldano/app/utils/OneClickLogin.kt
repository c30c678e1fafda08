/*
 * Keeps one process-wide flag for the privacy agreement box: onPrivacyCheck runs its action only
 * while the box is unticked and the activity is not finishing, and attachPost clears the flag.
 * login opens ACLogin straight away.
 */
package com.meldano.app.utils

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import com.meldano.app.ui.more.ACLogin

/**
 * 一键登录: 运营商一键登录授权页不可用时进入账号登录页 ACLogin;
 * 记录授权页隐私协议的勾选状态
 */
object OneClickLogin {
    private var privacyChecked = false

    fun login(activity: Activity) {
        activity.startActivity(Intent(activity, ACLogin::class.java))
    }

    fun isPrivacyChecked(): Boolean = privacyChecked

    fun setPrivacyChecked(checked: Boolean) {
        privacyChecked = checked
    }

    /** 授权页上未勾选隐私协议时执行 action */
    fun onPrivacyCheck(activity: Activity, action: () -> Unit) {
        if (!privacyChecked && !activity.isFinishing) action()
    }

    fun shakeView(view: View?) {
        view ?: return
        // Paired with CycleInterpolator(4f), the view swings up to 10 px either way, four times in
        // 500 ms.
        val shake = TranslateAnimation(0f, 10f, 0f, 0f)
        shake.duration = 500
        shake.interpolator = CycleInterpolator(4f)
        view.startAnimation(shake)
    }

    /** 授权页关闭后, 下次打开时重新勾选 */
    fun attachPost(activity: Activity) {
        privacyChecked = false
    }
}
