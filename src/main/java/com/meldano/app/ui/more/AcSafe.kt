/*
 * Shows the account-and-security screen, where the user can change the phone number, close the
 * account, or bind and unbind WeChat and QQ logins. Each time the screen resumes, it loads the
 * list of items from "user_security" into a SuperLayout. A tap on an item starts the matching
 * flow. The WeChat and QQ login flows both end in bindAuth: WeChat returns its code over the bus,
 * and QQ returns an access token through the Tencent listener. A successful bind, unbind or merge
 * reloads the list, so the shown state follows the server.
 */
package com.meldano.app.ui.more

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.meldano.app.R
import com.meldano.app.bean.BaseBean
import com.meldano.app.bean.SimpleSuperBean
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.sur.SuperLayout
import com.meldano.app.ui.cus.sur.SuperLayoutBean
import com.meldano.app.ui.pop.CommDialog
import com.meldano.app.ui.pop.CommPop
import com.meldano.app.ui.pop.PopAccountLogoff
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.RxBusUtils
import com.meldano.widget.WidgetHelper
import org.json.JSONObject

class AcSafe : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_safee)
        initImmersionBar().init()
        WidgetHelper.createToolbarTitle(findViewById<Toolbar>(R.id.toolbar), "账号与安全")
        // Only items whose style is "account_safe" react to taps, and loadSecurityInfo stamps that
        // style on every loaded item; the item's name then picks the action.
        findViewById<SuperLayout>(R.id.super_layout).setOnItemClickListener { adapter, view, data, position ->
            if (data.style == "account_safe") {
                when (data.name) {
                    "手机号" -> startActivity(Intent(this, AcPhoneLogin::class.java).apply {
                        putExtra("modify", true)
                    })
                    "账号注销" -> PopAccountLogoff(this).showPopupWindow()
                    "微信" -> {
                        handleWeChatBinding(data)
                    }
                    "qq", "QQ" -> {
                        handleQqBinding(data)
                    }

                }

            }
        }
        // A WeChat login started by handleWeChatBinding delivers its code here, which
        // onBusBindEvent passes to bindAuth as a WeChat bind.
        BusMng.subscribeWxLogin(this, this::onBusBindEvent)
        RxBusUtils.unregister("BUS_TAG_EXTRA1___1")

    }

    private fun handleWeChatBinding(data: SuperLayoutBean) {
        // A state of "0" starts a login so the account can be bound; any other state offers
        // unbinding behind a confirmation popup.
        if (data.state == "0") {
            CommonUtils.loginWithWechat(this)
        } else {
            val pop = CommPop(this, "如果解绑微信将无法继续使用它登录艺考生，确定解绑吗？")
            val tvConfirm = pop.findViewById<TextView>(R.id.tv_confirm)
            tvConfirm.setText("确认解绑")
            // time belongs to this popup only and starts at 0, so the first tap always passes;
            // taps at 1000 ms and 1300 ms differ by 300, which is not over 500, so the second is
            // ignored.
            var time: Long = 0
            tvConfirm.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // ignore repeated taps within 500 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - time > 500) {
                        time = currentTimeMillis
                        unbindPlatform(true)
                        pop.dismiss()
                    }
                }
            })
            pop.showPopupWindow()
        }

    }

    private fun handleQqBinding(data: SuperLayoutBean) {
        if (data.state == "0") {
            val instance = Tencent.createInstance("YOUR_QQ_APP_ID", this)
            if (instance == null || instance.isSessionValid()) {
                showToast("QQ登录出错,请稍后再试")
                return
            }
            // A successful login hands its access token to bindAuth with weixin false, which sends
            // platform "11"; an empty token or an error shows a failure toast, and cancel or
            // warning callbacks do nothing.
            instance.login(this, "all", object : IUiListener {// 这里写死all了
                override fun onError(e: UiError) {
                    showToast("QQ登录失败")
                }

                override fun onComplete(response: Any) {
                    if (response is JSONObject) {
                        val access_token = response.optString("access_token")
                        if (!TextUtils.isEmpty(access_token)) {
                            bindAuth(false, access_token)
                        } else {
                            showToast("QQ登录失败")
                        }
                    }
                }

                override fun onCancel() {

                }

                override fun onWarning(code: Int) {
                }


            })
        } else {
            val pop = CommPop(this, "如果解绑QQ将无法继续使用它登录艺考生，确定解绑吗？")
            val tvConfirm = pop.findViewById<TextView>(R.id.tv_confirm)
            tvConfirm.setText("确认解绑")
            var time: Long = 0
            tvConfirm.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // ignore repeated taps within 500 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - time > 500) {
                        time = currentTimeMillis
                        unbindPlatform(false)
                        pop.dismiss()
                    }

                }


            })
            pop.showPopupWindow()
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after returning from the phone screen or
        // from a login activity.
        loadSecurityInfo()
    }

    private fun onBusBindEvent(code: String?) {
        bindAuth(true, code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QQ login results come back through the activity result, so they must be passed to the
        // Tencent SDK for the listener to fire; this listener handles them the same way as the one
        // in handleQqBinding.
        Tencent.onActivityResultData(requestCode, resultCode, data, object : IUiListener {
            override fun onError(e: UiError) {
                showToast("QQ登录失败")
            }

            override fun onComplete(response: Any) {
                if (response is JSONObject) {
                    val access_token = response.optString("access_token")
                    if (!TextUtils.isEmpty(access_token)) {
                        bindAuth(false, access_token)
                    } else {
                        showToast("QQ登录失败")
                    }
                }
            }

            override fun onCancel() {

            }

            override fun onWarning(code: Int) {
            }

        })
    }

    private fun loadSecurityInfo() {
        HttpUtils.requestBean("user_security", emptyArray<String>(), emptyArray<Any>(), SimpleSuperBean(), {
            // The last item is marked isReal_list_view_one and every item gets the "account_safe"
            // style that the click handler checks; a null response passes null to setData.
            findViewById<SuperLayout>(R.id.super_layout)?.setData(it?.data?.content?.apply {
                last().isReal_list_view_one = true
                forEach { it.style = "account_safe" }
            })
        }, {
            // If the list cannot be loaded, the message is shown and the screen closes.
            showToast(it)
            finish()
        })
    }

    private fun bindAuth(weixin: Boolean?, code: String?) {
        // weixin true sends platform "10", while false or null sends "11"; the code or token is
        // sent unchanged.
        HttpUtils.requestBeanWithPair("user_auth_bind", arrayOf("platform", "code"), arrayOf(if (weixin == true) "10" else "11", code), BaseBean(), {
            showToast(it?.msg)
            loadSecurityInfo()
            // After a bind succeeds, the list is reloaded and "1" is posted as a WeChat bind
            // notice.
            BusMng.postWxBindNotify("1")
        }, {
            it?.apply {
                when (first) {
                    // For error 40008, the server's message is shown in a dialog, and confirming
                    // it asks the server to merge members; 40001 shows nothing, and every other
                    // code is shown as a toast.
                    40008 -> {
                        val dialog = CommDialog(this@AcSafe, second as String)
                        dialog.setConfirmAction("确认") {
                            dismissAndMergeMember(dialog)
                        }.show()
                    }
                    40001 -> {

                    }
                    else -> showToast(second)
                }
            }

        })
    }

    private fun dismissAndMergeMember(dialog: CommDialog) {
        dialog.dismiss()
        // The merge request has no parameters; on success, the returned data is saved through user
        // before the list is reloaded.
        HttpUtils.requestBaseLists("member_merge", ArrayList<String>(), ArrayList<Any>(), {
            it?.apply {
                user.saveData(data)
            }
            showToast(it?.msg)
            loadSecurityInfo()
        }, { showToast(it) })
    }

    private fun unbindPlatform(weixin: Boolean?) {
        // Uses the same platform mapping as bindAuth, and a successful unbind reloads the list so
        // the item's state updates.
        HttpUtils.requestBean("user_auth_unbind", arrayOf("platform"), arrayOf(if (weixin == true) "10" else "11"), BaseBean(), {
            showToast(it?.msg)
            loadSecurityInfo()
        }, { showToast(it) })
    }
}
