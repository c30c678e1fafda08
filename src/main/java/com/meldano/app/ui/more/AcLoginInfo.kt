/*
 * Drives a two-step profile form shown after login. Both steps share one UserInfoEditLy, and
 * renderMode switches the titles, the button label, the back arrow and the layout's type between
 * them. The confirm button moves step 1 on to step 2. On step 2 it posts the form along with an
 * optional avatar file. The back arrow and the back key both return to step 1. The confirm
 * button's own text is the only record of the current step. A successful save stores the user
 * data, sends refresh broadcasts and lets navigateNext choose the next screen.
 */
package com.meldano.app.ui.more

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.meldano.app.AppConfig
import com.meldano.app.R
import com.meldano.app.bean.RecommendsData
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.UserInfoEditLy
import com.meldano.app.ui.home.ACHomeRecommends
import com.meldano.app.ui.personal.UserInfoSync

class AcLoginInfo : BaseActivity() {
    /**
     * Each of these getters calls findViewById on every access, so it returns null before
     * setContentView and queries the view tree again each time.
     */
    private val iv_return: ImageView? get() = findViewById(R.id.iv_return)
    private val tv_title1: TextView? get() = findViewById(R.id.tv_title1)
    private val tv_title2: TextView? get() = findViewById(R.id.tv_title2)
    private val ly_edit_user_info: UserInfoEditLy? get() = findViewById(R.id.ly_edit_user_info)
    private val btn_confirm: Button? get() = findViewById(R.id.btn_confirm)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ac_login_info)
        enableHideKeyboard()
        initImmersionBar().setOnKeyboardListener { isKeyboardShowing: Boolean, _ ->
            btn_confirm?.visibility = if (isKeyboardShowing) View.GONE else View.VISIBLE
        }
            .keyboardEnable(true)
            .init()

        // 防止快速点击
        var lastClickTime = 0L
        // Clicks within 500 ms of the last accepted click are dropped. For example, if a click is
        // accepted at t=1000, a tap at 1400 is ignored and a tap at 1501 passes. While the label
        // reads 继续 (step 1), a click only advances to step 2; otherwise the form is saved.
        btn_confirm?.setOnClickListener {
            val current = System.currentTimeMillis()
            if (current - lastClickTime <= 500) return@setOnClickListener
            lastClickTime = current
            val confirm = btn_confirm?.text.toString();
            if (confirm == "继续") {
                renderMode(true)
                return@setOnClickListener
            }

            saveUserInfo()
        }

        var lastClickTime2 = 0L
        // This uses the same 500 ms guard with its own timestamp, so the arrow and the confirm
        // button do not throttle each other.
        iv_return?.setOnClickListener {
            val current = System.currentTimeMillis()
            if (current - lastClickTime2 <= 500) return@setOnClickListener
            lastClickTime2 = current
            renderMode(false)
        }

        // Posted so bindSchoolPickers runs after onCreate returns and the view is attached.
        ly_edit_user_info?.post {
            ly_edit_user_info?.bindSchoolPickers(this@AcLoginInfo)
        }
        // The edit layout reports whether its input is complete. Only an explicit true enables
        // confirm, so a null value leaves the button disabled.
        ly_edit_user_info?.setBtnEnableLis {
            btn_confirm?.isEnabled = (it == true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // model true表示第2步，false表示第1步。
    private fun renderMode(model: Boolean) {
        // These labels are what the click handler and interceptBack compare against to tell the
        // step, so changing either string means changing those checks too.
        btn_confirm?.text = if (model) "提交" else "继续"
        iv_return?.visibility = if (model) View.VISIBLE else View.GONE
        tv_title1?.text = if (model) "完善你的信息" else "欢迎来到艺考生"
        tv_title2?.text = if (model) "和百万艺考生更好的交流" else "让大家更好的认识你"
        ly_edit_user_info?.setLyType(if (model) 2 else 1)
    }

    /**
     * The layout writes its fields into params before is_recommend is added. The avatar path comes
     * from the layout and may be null; it goes out as the file part of the info_update request.
     */
    private fun saveUserInfo() {
        showLoading()
        val params = HttpUtils.createParams()
        ly_edit_user_info?.setParams(params)
        params.put("is_recommend", "1")
        HttpUtils.postWithFile(
            AppConfig.userUrl,
            "info_update",
            params.build(),
            ly_edit_user_info?.avatarPath,
            object : HttpUtils.ResponseCallback {
                override fun onResponse(response: ByteArray) {
                    dismissLoading()
                    val returnBean = HttpUtils.createResponse(response)
                    showToast(returnBean.msg)
                    // Only code 200 with a non-null data object saves and navigates. The same data
                    // object is stored on the user and then parsed as RecommendsData for the next
                    // screen.
                    if (returnBean.code == 200) {
                        if (returnBean.dataObject != null) {
                            val gson = Gson()
                            user.saveData(returnBean.dataObject!!)
                            // 发送头像刷新广播
                            sendBroadcast(Intent("action_ac_user_icon_refresh"))
                            sendBroadcast(Intent("action_fgme_list_refresh"))

                            UserInfoSync.sync(context, user.id)

                            val bean = gson.fromJson(
                                returnBean.dataObject!!.toString(),
                                RecommendsData::class.java
                            )
                            navigateNext(bean)
                        }
                    }

                    // These two codes send the form back to step 1. Any other non-200 code only
                    // shows the returned message.
                    if (returnBean.code == 40010 || returnBean.code == 40011) {
                        renderMode(false)
                    }
                }

                // On a request failure the loading indicator is dismissed and the current step
                // stays as it was.
                override fun onError(msg: String) {
                    dismissLoading()
                    ToastUtils.show(msg)
                }
            })
    }

    /**
     * A non-null bean opens the recommendations screen with it. A null bean falls back to the
     * class in the starting intent's next_activity extra and forwards all of the starting intent's
     * extras. Either way this activity finishes.
     */
    private fun navigateNext(bean: RecommendsData?) {
        if (null != bean) {
            val intent = Intent(context, ACHomeRecommends::class.java)
            intent.putExtra("data", bean)
            startActivity(intent)
            finish()
        } else {
            val intent = Intent()
            val activity = getIntent().getSerializableExtra("next_activity") as Class<*>
            val bundle = getIntent()?.extras
            if (bundle != null)
                intent.putExtras(bundle)
            intent.setClass(context, activity)
            startActivity(intent)
        }
        finish()
    }

    /**
     * On step 2 (label 提交) the back key returns to step 1 and the event is consumed. On step 1 the
     * default back handling runs.
     */
    override fun interceptBack(): Boolean {
        val confirm = btn_confirm?.text.toString();
        if (confirm == "提交") {
            renderMode(false)
            return true
        }
        return super.interceptBack()
    }
}
