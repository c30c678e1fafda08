/*
 * Shows a phone number plus SMS code screen that either logs in or, when started with the modify
 * extra, changes the account's mobile number. The activity only holds the inputs and a lazily
 * built SmsCodeTimer. The bound presenter reads them through getPhoneInput, getCodeInput and
 * getLoginControl, and reports a sent code back through onCodeSent. Text watchers enable the
 * action button only when the phone has 11 characters and the code has 4. The button label 确认
 * marks modify mode for both the click handler and the code watcher.
 */
package com.meldano.app.ui.more

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.meldano.app.R
import com.meldano.app.control.SmsCodeTimer
import com.meldano.app.control.TitleViewNormal
import com.meldano.app.ui.base.mvp.MvpActivity
import com.meldano.app.ui.base.mvp.PresenterBinding
import com.meldano.app.ui.contract.login.LoginView
import com.meldano.app.ui.contract.login.PhoneLoginCtr
import com.meldano.app.ui.presenter.login.PhoneLoginPreImpl
import com.meldano.app.utils.KeyboardUtils
import com.evvelio.alibx.ITimer

@PresenterBinding(PhoneLoginPreImpl::class)
class AcPhoneLogin : MvpActivity<LoginView, PhoneLoginCtr.IPre>(), LoginView {
    private val bar: TitleViewNormal get() = findViewById(R.id.bar)
    private val tv_title: TextView get() = findViewById(R.id.tv_title)
    private val tv_title2: TextView get() = findViewById(R.id.tv_title2)
    private val et_phone: EditText get() = findViewById(R.id.et_phone)
    private val et_code: EditText get() = findViewById(R.id.et_code)
    private val tv_sms: TextView get() = findViewById(R.id.tv_sms)
    private val btn_login: Button get() = findViewById(R.id.btn_login)
    private var lastPhone: String? = null
    /**
     * The timer is built on the first read of smsTimer, so tv_sms is looked up then and not while
     * the activity is being constructed, before any layout is set.
     */
    private val smsTimerLazy = lazy { SmsCodeTimer(tv_sms) }
    private val smsTimer get() = smsTimerLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ac_phone_login)
        enableHideKeyboard()
        initImmersionBar().init()

        getIntent()?.let {
            // modify defaults to false when the extra is absent, which leaves the screen in login
            // mode.
            val modify = it.getBooleanExtra("modify", false)
            showModifyMode(modify)
        }
        bar.hideBottomLine()
        // 延时200ms弹出软键盘
        ITimer({
            KeyboardUtils.showSoftInput(et_phone)
        }, 200).start(this)

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val phone = s.toString()
                val length = phone.length
                // The phone length is checked untrimmed and the code length trimmed. For example,
                // "12345678901" with code "1234" enables the button, but code "123" does not. Once
                // the phone reaches 11 characters, focus moves to the code field.
                btn_login?.isEnabled =
                    (length == 11 && et_code.text.toString().trim().length == 4)
                if (length == 11) {
                    // The countdown resets only when onCodeSent recorded a phone and the new
                    // 11-digit number differs. This allows a fresh send for the new number.
                    if (!lastPhone.isNullOrEmpty() && lastPhone != s.toString())
                        smsTimer.reset()
                    et_code?.requestFocus()
                }
            }
        })

        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val code = s.toString()
                val length = code.length
                btn_login?.isEnabled =
                    (length == 4 && et_phone.text.toString().trim().length == 11)
                // In modify mode, typing the fourth code character calls changeMobile directly, so
                // the change is sent without pressing the button.
                if (s.toString().length == 4)
                    if ("确认" == btn_login?.text?.toString()) {
                        mvpPresenter?.changeMobile()
                    }
            }
        })

        // 防止快速点击
        var lastClickTime = 0L
        // This is a 500 ms repeat guard with its own timestamp, separate from the login button's.
        tv_sms.setOnClickListener {
            val current = System.currentTimeMillis()
            if (current - lastClickTime <= 500) return@setOnClickListener
            lastClickTime = current

            mvpPresenter?.requestVerifyCode()
        }
        // 防止快速点击
        var lastClickTime2 = 0L
        btn_login.setOnClickListener {
            val current = System.currentTimeMillis()
            if (current - lastClickTime2 <= 500) return@setOnClickListener
            lastClickTime2 = current

            // The label set by showModifyMode decides whether the click changes the mobile number
            // or submits the login.
            if ("确认" == btn_login?.text?.toString()) {
                mvpPresenter?.changeMobile()
            } else {
                mvpPresenter?.submitLogin()
            }
        }

    }

    /**
     * Only true switches the texts. False or null leaves the layout's login texts, and nothing
     * here switches them back.
     */
    fun showModifyMode(modify: Boolean?) {
        if (modify == true) {
            tv_title2.visibility = View.GONE
            btn_login.text = "确认"
            tv_title.text = "更换手机号"
        }
    }

    override fun getLoginControl(): SmsCodeTimer {
        return this.smsTimer
    }

    override fun getCodeInput(): EditText {
        return et_code
    }

    override fun getPhoneInput(): EditText {
        return et_phone
    }

    /**
     * The recorded number is what the phone watcher compares against to reset the countdown when a
     * different 11-digit number is typed.
     */
    override fun onCodeSent(phone: String?) {
        lastPhone = phone
    }
}
