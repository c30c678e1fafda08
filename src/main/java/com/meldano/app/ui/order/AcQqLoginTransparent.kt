/*
 * Runs QQ authorization on a see-through screen and hands the resulting access token to
 * BusMng.postQqLogin. onCreate builds a Tencent instance and starts login only when no valid
 * session exists. The SDK reports back through onActivityResult, whose listener repeats the one
 * passed to login. Errors, cancellation and empty tokens show a toast and close the screen; a
 * posted token leaves closing to the second onResume.
 */
package com.meldano.app.ui.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.utils.BusMng
import org.json.JSONObject

class AcQqLoginTransparent : BaseActivity() {
    /**
     * Counts onResume calls. The first comes right after onCreate, so only a later one means the
     * user has come back from the login UI.
     */
    private var resumeCount = 0

    /**
     * Shared exit for every failure and cancel branch of both listeners: show the message, then
     * close.
     */
    private fun showMessageAndFinish(msg: String) {
        showToast(msg)
        finish()
    }

    /**
     * 关闭界面
     */
    private fun onCloseClicked(v: View) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the returned result to the SDK, which calls the matching listener method. This
        // listener repeats the login listener, so either route handles the outcome the same way.
        Tencent.onActivityResultData(requestCode, resultCode, data,object : IUiListener {
            override fun onError(uiError: UiError) {
                showMessageAndFinish("QQ授权登录失败")
            }

            override fun onComplete(response: Any) {
                // A response that is not a JSONObject neither posts nor finishes here, so closing
                // is left to onResume.
                if (response is JSONObject) {
                    var token = response.optString("access_token")
                    // On success the token is posted but the screen is not closed here; the next
                    // onResume closes it.
                    if (!TextUtils.isEmpty(token)){
                        BusMng.postQqLogin(token)
                    }else{
                        showMessageAndFinish("QQ授权登录失败")
                    }
                }
            }
            override fun onCancel() {
                showMessageAndFinish("取消授权登录")
            }
            override fun onWarning(code: Int) {
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transparent status and navigation bars let the screen underneath show through.
        initImmersionBar().reset().navigationBarColorInt(Color.TRANSPARENT).navigationBarDarkIcon(false).statusBarColorInt(Color.TRANSPARENT).init()
        //点击透明部分结束当前页面
        findViewById<View>(android.R.id.content).setOnClickListener { v: View -> onCloseClicked(v) }
        var tencent =  Tencent.createInstance("YOUR_QQ_APP_ID", this)
        // Login starts only when createInstance returns an instance and isSessionValid() returns false;
        // otherwise the screen closes with an error toast.
        if(tencent!=null && !tencent.isSessionValid()){
            // "all" is passed as the requested scope, and the listener below handles the callbacks
            // for this call.
            tencent.login(this, "all", object : IUiListener {
                override fun onError(uiError: UiError) {
                    showMessageAndFinish("QQ授权登录失败")
                }

                override fun onComplete(response: Any) {
                    if (response is JSONObject) {
                        var token = response.optString("access_token")
                        if (!TextUtils.isEmpty(token)){
                            BusMng.postQqLogin(token)
                        }else{
                            showMessageAndFinish("QQ授权登录失败")
                        }
                    }
                }
                override fun onCancel() {
                    showMessageAndFinish("取消授权登录")
                }
                override fun onWarning(code: Int) {
                }
            })
        }else{
            showMessageAndFinish("QQ授权登录出错,请稍后再试")
        }


    }

    override fun onResume() {
        super.onResume()
        // Pre-increment makes the first resume count 1 and keeps the screen. Android delivers
        // onActivityResult before onResume, so by the second resume the result is handled.
        // Example: create, resume gives 1; the login UI returns and the result is handled; resume
        // gives 2, and the screen finishes.
        if (++resumeCount > 1) {
            finish()
        }
    }
}
