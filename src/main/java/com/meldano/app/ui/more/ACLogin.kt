/*
 * Login entry screen. If the user has an IM token but an unfinished profile, it sends them to
 * AcLoginInfo and closes; otherwise it shows the login layout with the agreement text. Both the
 * phone-login button and the other-login row are gated by the privacy checkbox, and its selected
 * state is the only agreement flag they read. A rejected attempt goes through promptAgreement,
 * which shakes the privacy row and shows a popup 300 ms later. The checkbox and the login button
 * each keep their own 500 ms click debounce.
 */
package com.meldano.app.ui.more

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.meldano.app.R
import com.meldano.app.ui.ACMain
import com.meldano.app.ui.base.mvp.BaseView
import com.meldano.app.ui.base.mvp.MvpActivity
import com.meldano.app.ui.base.mvp.PresenterBinding
import com.meldano.app.ui.cus.OtherLoginLy
import com.meldano.app.ui.home.AcyNoLoginWebview
import com.meldano.app.ui.pop.PopLoginUnCheck
import com.meldano.app.ui.presenter.login.LoginPreImpl
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.AppPreferences
import com.meldano.app.utils.MainThread
import com.meldano.app.utils.SpanTextBuilder
import com.meldano.app.utils.UtilsK
import com.meldano.app.utils.ViewAnimUtils

@PresenterBinding(LoginPreImpl::class)
class ACLogin : MvpActivity<BaseView, LoginPreImpl>(), BaseView {
    private var agreed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces portrait when the screen starts in landscape, so the layout below is inflated for
        // portrait.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // 如果im登录成功但是个人信息没有完成，跳到个人信息页面
        if (user.isImTokenExit && !user.isInfoDone) {
            // The redirect carries "from"="newer" and ACMain as next_activity, so AcLoginInfo can
            // decide where to go once the profile is filled.
            val intent = Intent(context, AcLoginInfo::class.java)
            intent.putExtra("from", "newer")
            intent.putExtra("next_activity", ACMain::class.java)
            context.startActivity(intent)
            finish()
            overridePendingTransition(-1, -1)
        } else {
            // Recorded before the layout is set, so the flag is true as soon as this branch is
            // taken.
            AppPreferences.loginPageShown = true
            setContentView(R.layout.ac_login)
            initImmersionBar().reset().transparentStatusBar().init()

            agreed = true
            initView()

            AnalyticsUtil.onEvent("2_login")

            // Debounce: lastClickTime is captured by this listener and only moves on accepted
            // clicks. For example, a click at 1000 ms is accepted, one at 1400 ms is dropped (400
            // ≤ 500), and one at 1600 ms is accepted (600 > 500).
            findViewById<AppCompatButton>(R.id.btn_login)?.apply {
                var lastClickTime = 0L
                val clickInterval = 500L

                setOnClickListener {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastClickTime > clickInterval) {
                        lastClickTime = currentTime
                        // The agreement state is read from the checkbox's isSelected at click
                        // time; unchecked means prompt instead of opening AcPhoneLogin.
                        if (!this@ACLogin.findViewById<AppCompatImageView>(R.id.iv_check).isSelected) {
                            promptAgreement()
                        } else {
                            startActivity(Intent(this@ACLogin, AcPhoneLogin::class.java))
                        }
                    }
                }
            }

            // The privacy check returns the checkbox state to OtherLoginLy and prompts first when
            // it is unchecked; showLoginView is called only if the view exists.
            findViewById<OtherLoginLy>(R.id.ly_other_login)?.setPrivacyCheck {
                val isChecked = findViewById<AppCompatImageView>(R.id.iv_check).isSelected
                if (!isChecked) promptAgreement()
                isChecked
            }?.showLoginView()
        }

        // Bottom padding is 15 dp converted to px plus the status bar height; this runs in both
        // branches, including after the redirect's finish().
        findViewById<TextView>(R.id.ac_forget_pw_tel)?.setPadding(
            0,
            0,
            0,
            SmartUtil.dp2px(15f) + UtilsK.instance.statusBarHeight
        )

        // Tapping toggles isSelected, which is the agreement state the login paths read; it uses
        // the same 500 ms debounce with its own timestamp.
        findViewById<AppCompatImageView>(R.id.iv_check)?.apply {
            var lastClickTime = 0L
            val clickInterval = 500L

            setOnClickListener {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > clickInterval) {
                    lastClickTime = currentTime
                    isSelected = !isSelected
                }
            }
        }
    }

    // Draws attention to the privacy row, then shows the "not agreed" popup at the checkbox
    private fun promptAgreement() {
        // The shake starts at once; the popup is posted 300 ms later and anchored to the checkbox,
        // with 26 passed as given. Exceptions from posting are swallowed.
        ViewAnimUtils.instance.shake(findViewById<LinearLayout>(R.id.ly_privacy))
        try {
            MainThread.postDelayed({
                PopLoginUnCheck(this, 26).showPopupWindow(findViewById<AppCompatImageView>(R.id.iv_check))
            }, 300L)
        } catch (e: Exception) {
        }
    }

    /**
     * Builds the agreement sentence with two clickable spans, each opening AcyNoLoginWebview with
     * its page and title.
     */
    private fun initView() {
        val blueCl = Color.parseColor("#FF2c81fe") // 2c81fe

        findViewById<TextView>(R.id.ac_forget_pw_tel)?.apply {
            // LinkMovementMethod is what lets the click spans below receive taps; without it the
            // text would not respond.
            movementMethod = LinkMovementMethod.getInstance()
        }

        SpanTextBuilder.with(findViewById<TextView>(R.id.ac_forget_pw_tel))
            .append("登录示例App即代表同意")
            .append("《用户协议》")
            .setClickSpan(blueCl, false) {
                AcyNoLoginWebview.start(
                    context,
                    "http://www.app.example/about/agreement.html",
                    "用户协议"
                )
            }
            .append("、")
            .append("《隐私政策》")
            .setClickSpan(blueCl, false) {
                AcyNoLoginWebview.start(
                    context,
                    "http://www.app.example/about/privacy.html",
                    "隐私政策"
                )
            }
            .append(", 未注册的手机号验证后将自动注册")
            .create()
    }
}
