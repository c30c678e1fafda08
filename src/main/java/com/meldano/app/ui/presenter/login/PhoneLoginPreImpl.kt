/*
 * Drives the phone-number login screen: it checks the typed number and code, calls the server, and
 * picks the next activity. requestVerifyCode asks the server for an SMS code and starts the view's
 * countdown. submitLogin sends phone, code and device id, stores the returned user locally, and
 * then hands off to handleLoginResult for navigation. changeMobile reuses the same input checks to
 * change the bound number and closes the screen on success. All steps read inputs through view and
 * act through getActivity(), so each is skipped when those are gone.
 */
package com.meldano.app.ui.presenter.login

import android.content.Intent
import android.text.TextUtils
import com.hjq.toast.ToastUtils
import com.meldano.app.AppConfig
import com.meldano.app.bean.BaseBean
import com.meldano.app.bean.TeacherInfo
import com.meldano.app.cldownload.SveDownload
import com.meldano.app.im.AppDataDao
import com.meldano.app.net.HttpUtils
import com.meldano.app.push.PushReport
import com.meldano.app.ui.ACMain
import com.meldano.app.ui.contract.login.PhoneLoginCtr
import com.meldano.app.ui.home.AcyBindPhone
import com.meldano.app.ui.more.AcLoginInfo
import com.meldano.app.utils.AppActions
import com.meldano.app.utils.CommonUtils
import org.json.JSONObject

class PhoneLoginPreImpl : PhoneLoginCtr.IPre() {
    
    /**
     * Notifies SveDownload of the login first, on every path, then routes. A non-null obj is saved
     * here, while null means the caller already stored the user.
     */
    private fun handleLoginResult(obj: JSONObject?) {
        SveDownload.notifyLogin(context)

        //登录成功开始跳转
        if (obj != null) {
            val info = obj.optJSONObject("info")
            // A missing info object gives null, which TextUtils.isEmpty treats as empty, so only
            // is_mobile equal to "2" diverts to the bind-phone screen.
            val mobile = if (info != null) info.optString("is_mobile", "") else null
            if (!TextUtils.isEmpty(mobile) && TextUtils.equals(mobile, "2")) {
                val toIntent = Intent()
                toIntent.setClass(context, AcyBindPhone::class.java)
                toIntent.putExtra("user", obj.toString())
                // The requested next screen and all original extras are copied along, so
                // AcyBindPhone receives the same navigation data this screen got.
                val nextAc = getActivity()?.intent?.getSerializableExtra("next_activity") as? Class<*>
                if (nextAc != null) {
                    toIntent.putExtra("next_activity", nextAc)
                    if (getActivity()?.intent?.extras != null)
                        toIntent.putExtras(getActivity()?.intent!!.extras!!)
                }
                context?.startActivity(toIntent)
                getActivity()?.finish()
                return
            }
            // 保存用户数据
            getActivity()?.user?.saveData(obj)
            PushReport.reportAllTokens(context)
            val loginInfo = TeacherInfo.Member()
            // The member record is filled after saveData, so it copies the freshly stored id, name
            // and avatar.
            loginInfo.id = getActivity()?.user?.id
            loginInfo.name = getActivity()?.user?.name
            loginInfo.avatar = getActivity()?.user?.avatar
            AppDataDao.saveUserInfo(context, loginInfo)
        }
        val intent = Intent()
        var class_ = getActivity()
            ?.intent
            ?.getSerializableExtra("next_activity")
                as? Class<*>
        // A null user or isInfoDone false both lead to AcLoginInfo, carrying next_activity even
        // when it is null. Otherwise a supplied class opens with the original extras, else ACMain.
        if (getActivity()?.user?.isInfoDone != true) {
            intent.putExtra("next_activity", class_)
            intent.putExtra("from", "newer")
            intent.setClass(context, AcLoginInfo::class.java)
        } else if (class_ != null) {
            if (getActivity()?.intent?.extras != null)
                intent.putExtras(getActivity()?.intent!!.extras!!)
            intent.setClass(context, class_)
        } else {
            intent.setClass(context, ACMain::class.java)
        }
        context?.startActivity(intent)
        getActivity()?.finish()
    }

    override fun requestVerifyCode() {
        var phone = view?.phoneInput?.text.toString().trim() // 去除两边空格
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号")
            return
        }
        if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtils.show("请输入有效的手机号")
            return
        }
        // The view's click count is sent as number alongside the phone.
        HttpUtils.postRequest(AppConfig.API_URL, "code",
            HttpUtils.createParams()
                .put("number", view?.loginControl?.clickCount)
                .put("mobile", phone)
                .build(), object : HttpUtils.ResponseCallback {
                override fun onResponse(result: ByteArray) {
                    val apiResponse = HttpUtils.createResponse(result)

                    if (apiResponse.code == 200) {
                        // phone was captured before the request, so the view gets the number that
                        // was submitted even if the field changed since.
                        view?.onCodeSent(phone)
                        view?.loginControl?.start()
                        // A null control counts as 0, so the confirm dialog with the server
                        // message appears only from the second request on.
                        if ((view?.loginControl?.clickCount ?: 0) > 1)
                            AppActions.showConfirmDialog(context, apiResponse.msg, view?.loginControl)
                    } else ToastUtils.show(apiResponse.msg)
                }

                override fun onError(msg: String) {
                    ToastUtils.show(msg)
                }
            })
    }

    override fun changeMobile() {
        var phone = view?.phoneInput?.text.toString().trim() // 去除两边空格
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号")
            return
        }
        if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtils.show("请输入有效的手机号")
            return
        }
        if (TextUtils.isEmpty(view?.codeInput?.text.toString().trim())) {
            ToastUtils.show("请输入验证码")
            return
        }
        getActivity()?.showLoading()
        // The loading indicator is dismissed in both callbacks, but the screen finishes only on
        // the success callback.
        HttpUtils.requestBean("user_change_mobile",
            arrayOf("mobile", "code"),
            arrayOf(phone, view?.codeInput?.text.toString().trim()),
            BaseBean(), { baseBean ->
                getActivity()?.dismissLoading()
                showToast(baseBean?.msg)
                getActivity()?.finish()
        }) { info ->
            getActivity()?.dismissLoading()
            showToast(info)
        }
    }

    override fun submitLogin() {
        var phone = view?.phoneInput?.text.toString().trim() // 去除两边空格
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号")
            return
        }
        if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtils.show("请输入有效的手机号")
            return
        }
        if (TextUtils.isEmpty(view?.codeInput?.text.toString().trim())) {
            ToastUtils.show("请输入验证码")
            return
        }
        // On success, loading stays visible because handleLoginResult finishes the activity; error
        // paths dismiss it.
        getActivity()?.showLoading()
        HttpUtils.postRequest(AppConfig.API_URL, "login",
            HttpUtils.createParams()
                .put("terminal", "android")
                .put("mobile", phone)
                .put("code", view?.codeInput?.text.toString().trim())
                .put("device", AppConfig.getDeviceId(context)).build(),
            object : HttpUtils.ResponseCallback {
                override fun onResponse(result: ByteArray) {
                    val apiResponse = HttpUtils.createResponse(result)

                    if (apiResponse.code == 200) {
                        getActivity()?.user?.saveData(apiResponse.dataObject)
                        PushReport.reportAllTokens(context)
                        val loginInfo = TeacherInfo.Member()
                        loginInfo.id = getActivity()?.user?.id
                        loginInfo.name = getActivity()?.user?.name
                        loginInfo.avatar = getActivity()?.user?.avatar
                        AppDataDao.saveUserInfo(context, loginInfo)
                        // Passing null skips saving and the bind-phone check, leaving only the
                        // download notice and navigation.
                        handleLoginResult(null)
                    } else {
                        getActivity()?.dismissLoading()
                        ToastUtils.show(apiResponse.msg)
                    }
                }

                override fun onError(msg: String) {
                    getActivity()?.dismissLoading()
                    ToastUtils.show(msg)
                }
            })
    }
}
