/*
 * A login panel view that offers WeChat and QQ sign-in and a switch to phone login, then routes
 * the user to the next screen. A click passes a privacy check and asks CommonUtils to start the
 * external login. The returned code arrives through a BusMng subscription and goes to wxLogin or
 * qqLogin, which post it to the server's "login" call behind a loading popup. A successful
 * response goes to handleLoginResult, which saves the user and starts the next activity.
 * Subscriptions share one tag: they are set up in init and on attach, and removed on detach.
 */
package com.meldano.app.ui.cus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import com.hjq.toast.ToastUtils
import com.meldano.app.AppConfig
import com.meldano.app.R
import com.meldano.app.bean.TeacherInfo
import com.meldano.app.bean.User
import com.meldano.app.cldownload.SveDownload
import com.meldano.app.im.AppDataDao
import com.meldano.app.im.DatabaseManager
import com.meldano.app.net.HttpUtils
import com.meldano.app.push.PushReport
import com.meldano.app.ui.ACMain
import com.meldano.app.ui.home.AcyBindPhone
import com.meldano.app.ui.more.AcLoginInfo
import com.meldano.app.ui.more.AcPhoneLogin
import com.meldano.app.utils.ActivityStack
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.OneClickLogin
import com.meldano.app.utils.PostHelper
import com.meldano.app.utils.UtilsK

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * The wx1 and qq1 buttons only act once the host has supplied a check through setPrivacyCheck. The
 * other buttons use OneClickLogin's privacy state instead.
 */
class OtherLoginLy @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Read only by the wx1 and qq1 buttons. While it is null, or when it returns false, those
     * buttons do nothing.
     */
    private var privacyCheck: (() -> Boolean)? = null

    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private var loadingPop: LoadingPop? = null

    /**
     * Resolved once, on first use, from the activity stack's current activity. It keeps pointing
     * at that activity even if the stack changes later.
     */
    private val activity: Activity? by lazy { ActivityStack.instance.currentActivity() }

    /**
     * Used only when creating the loading popup.
     */
    private val weakCtx by lazy { WeakReference<Context>(this.context) }

    /**
     * The database manager lookup runs first, and only the User instance is kept. It is resolved
     * lazily on first access.
     */
    private val mUser: User? by lazy {
        DatabaseManager.getInstance(context)
        User.getInstance(context)
    }

    init {
        View.inflate(context, R.layout.child_other_login_ly, this)
        // The bottom padding is 35 dp plus the status bar height, so the buttons sit clear of the
        // screen edge.
        findViewById<RelativeLayout>(com.meldano.app.R.id.ly_root)?.apply {
            setPadding(0, 0, 0, com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(35.0f) + UtilsK.statusBarHeight)
        }

        // Unregistering the tag before subscribing keeps a single WeChat handler and a single QQ
        // handler under it. onAttachedToWindow repeats the same sequence.
        PostHelper.unregister("BUS_TAG_EXTRA1___1")
        BusMng.subscribeWxLogin("BUS_TAG_EXTRA1___1") { code ->
            wxLogin(code)
        }
        BusMng.subscribeQqLogin("BUS_TAG_EXTRA1___1") { code ->
            qqLogin(code)
        }

        // each button ignores clicks within 500 ms of its previous click
        var wxLastClick = 0L
        findViewById<ImageView>(R.id.login_btn_wx)?.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - wxLastClick > 500L) {
                wxLastClick = now
                if (OneClickLogin.isPrivacyChecked()) {
                    CommonUtils.loginWithWechat(this.context)
                }
            }
        }
        var wx1LastClick = 0L
        findViewById<ImageView>(R.id.login_btn_wx1)?.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - wx1LastClick > 500L) {
                wx1LastClick = now
                if (privacyCheck?.invoke() == true) {
                    CommonUtils.loginWithWechat(this.context)
                }
            }
        }

        var qqLastClick = 0L
        findViewById<ImageView>(R.id.login_btn_qq)?.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - qqLastClick > 500L) {
                qqLastClick = now
                if (OneClickLogin.isPrivacyChecked()) {
                    CommonUtils.loginWithQq(this.context)
                }
            }
        }
        var qq1LastClick = 0L
        findViewById<ImageView>(R.id.login_btn_qq1)?.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - qq1LastClick > 500L) {
                qq1LastClick = now
                if (privacyCheck?.invoke() == true) {
                    CommonUtils.loginWithQq(this.context)
                }
            }
        }

        var phoneModeLastClick = 0L
        // Opens the phone login screen from the current activity, gated by the same OneClickLogin
        // privacy state as the wx and qq buttons.
        findViewById<CardView>(R.id.ly_change_phone_mode)?.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - phoneModeLastClick > 500L) {
                phoneModeLastClick = now
                if (OneClickLogin.isPrivacyChecked()) {
                    activity?.apply {
                        startActivity(Intent(context, AcPhoneLogin::class.java))
                    }
                }
            }
        }
    }

    /**
     * If info.is_mobile is exactly "2", it opens the bind-phone screen with the full response JSON
     * and returns without saving the user. Otherwise it saves the user, reports push tokens,
     * stores the member record, and continues to routing. When dataObj is null, saving is skipped
     * but routing still runs.
     */
    private fun handleLoginResult(dataObj: JSONObject?) {
        SveDownload.notifyLogin(context)
        dataObj?.let {
            val infoJSONObject = it.optJSONObject("info")
            CommonUtils.setBindFlag(infoJSONObject.optString("new"))
            val isMobile = infoJSONObject.optString("is_mobile", "")
            if (!TextUtils.isEmpty(isMobile) && TextUtils.equals(isMobile, "2")) {
                activity?.apply {
                    val intent = Intent()
                    intent.setClass(this@OtherLoginLy.context, AcyBindPhone::class.java)
                    intent.putExtra("user", it.toString())
                    // next_activity and the current intent's extras are forwarded only when the
                    // extra is a Class.
                    val clz = getIntent()?.getSerializableExtra("next_activity")
                    if (clz is Class<*>) {
                        intent.putExtra("next_activity", clz)
                        if (getIntent()?.extras != null) {
                            intent.putExtras(getIntent()?.extras!!)
                        }
                    }
                    startActivity(intent)
                }
                return
            }

            mUser?.saveData(dataObj)
            PushReport.reportAllTokens(context)
            // Builds the local member record from the just-saved User's id, name and avatar, so it
            // must come after saveData.
            val member = TeacherInfo.Member()
            member.id = mUser?.id
            member.name = mUser?.name
            member.avatar = mUser?.avatar
            AppDataDao.saveUserInfo(context, member)
        }
        // Routing order: an incomplete profile goes to AcLoginInfo with from=newer. Otherwise a
        // next_activity class is started with the original extras. Otherwise ACMain is started.
        // The current activity is finished in every case.
        activity?.apply {
            val intent = Intent()

            val clz1 = getIntent()?.getSerializableExtra("next_activity") as? Class<*>
            if (mUser?.isInfoDone != true) {
                // clz1 may be null here; the extra is still put and carries that null.
                intent.putExtra("next_activity", clz1)

                intent.putExtra("from", "newer")
                intent.setClass(this@OtherLoginLy.context, AcLoginInfo::class.java)
            } else if (clz1 != null) {
                if (getIntent()?.extras != null) {
                    intent.putExtras(getIntent()?.extras!!)
                }
                //跳转指定页面
                intent.setClass(this@OtherLoginLy.context, getIntent()?.getSerializableExtra("next_activity") as Class<*>)
            } else {
                intent.setClass(this@OtherLoginLy.context, ACMain::class.java)
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * A null argument is shown as the text "null".
     */
    private fun showToast(any: Any?) {
        ToastUtils.show(any.toString())
    }

    /**
     * Hides the ly1 group and shows the ly2 group. Calling it again changes nothing further.
     */
    fun showLoginView() {
        findViewById<RelativeLayout>(R.id.ly1)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.ly2)?.visibility = View.VISIBLE
    }

    /**
     * Does nothing when no popup has been created yet.
     */
    fun hideLoading() {
        loadingPop?.dismiss()
    }

    /**
     * Re-subscribes after a detach has removed the handlers, so a view that is reattached still
     * receives login codes.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PostHelper.unregister("BUS_TAG_EXTRA1___1")
        BusMng.subscribeWxLogin("BUS_TAG_EXTRA1___1") { code ->
            wxLogin(code)
        }
        BusMng.subscribeQqLogin("BUS_TAG_EXTRA1___1") { code ->
            qqLogin(code)
        }
    }

    /**
     * Removes the handlers so codes arriving while detached do not reach this view.
     */
    override fun onDetachedFromWindow() {
        PostHelper.unregister("BUS_TAG_EXTRA1___1")
        super.onDetachedFromWindow()
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setPrivacyCheck(block: () -> Boolean): OtherLoginLy {
        privacyCheck = block
        return this
    }

    /**
     * Sends the QQ code to the same endpoint as wxLogin. The only difference in the request is the
     * platform value.
     */
    fun qqLogin(code: String?) {
        showLoading("QQ登录中...")
        val params = HttpUtils.createParams()
            .add("terminal", "android")
            .add("platform", "11")
            .add("code", code)
            .add("device", AppConfig.getDeviceInfo(context))
            .build()
        // Both responses and errors end by dismissing the popup. Non-200 responses and errors show
        // their message as a toast.
        HttpUtils.postRequest(AppConfig.API_HOST, "login", params, object : HttpUtils.ResponseCallback {
            override fun onResponse(result: ByteArray) {
                val p = HttpUtils.createResponse(result)
                // On success, the loading popup is hidden after handleLoginResult moves to the
                // next screen. A 200 with no data object produces no navigation and no message.
                if (p.code == 200) {
                    val dataObj = p.dataObject
                    if (dataObj != null) {
                        handleLoginResult(dataObj)
                    }
                    hideLoading()
                } else {
                    hideLoading()
                    ToastUtils.show(p.msg)
                }
            }

            override fun onError(msg: String) {
                hideLoading()
                ToastUtils.show(msg)
            }
        })
    }

    /**
     * Fired by the WeChat bus subscription with the authorization code. The request shape matches
     * qqLogin except for the platform value.
     */
    fun wxLogin(code: String?) {
        showLoading("微信登录中...")
        val params = HttpUtils.createParams()
            .add("terminal", "android")
            .add("platform", "10")
            .add("code", code)
            .add("device", AppConfig.getDeviceInfo(context))
            .build()
        HttpUtils.postRequest(AppConfig.API_HOST, "login", params, object : HttpUtils.ResponseCallback {
            override fun onResponse(result: ByteArray) {
                // The popup is hidden on every response, here before the result is checked.
                hideLoading()
                val p = HttpUtils.createResponse(result)
                if (p.code == 200) {
                    val dataObj = p.dataObject
                    if (dataObj != null) {
                        handleLoginResult(dataObj)
                    }
                } else {
                    showToast(p.msg)
                }
            }

            // Network failure path: the popup is dismissed and the error text is toasted.
            override fun onError(msg: String) {
                hideLoading()
                showToast(msg)
            }
        })
    }

    /**
     * Synchronized so concurrent callers do not create two popups. Each call replaces the message.
     * The popup is shown only if it is not already visible, so repeated calls just update the
     * text.
     */
    @Synchronized
    fun showLoading(content: String?) {
        if (loadingPop == null) {
            // The popup is built from the weakly held context. This context is taken when the weak
            // reference is first created.
            this@OtherLoginLy.loadingPop = LoadingPop(weakCtx.get())
        }
        loadingPop!!.setMessage(content)
        if (!loadingPop!!.isShowing) {
            loadingPop!!.showPopupWindow()
        }
    }
}
