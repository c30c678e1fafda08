/*
 * Profile edit screen built around a UserInfoEditLy that holds the fields, the avatar and the
 * modified flag. On start, once the view is attached, it binds the school pickers and then loads
 * the current user into the form. Every exit path (toolbar navigation, the back key and the title
 * back button) checks userDataModifyState: if it is set, a dialog offers to save or discard, and
 * if not, the screen just closes. Saving collects the form into request params, uploads them with
 * the avatar path, and on success stores the returned data, broadcasts refresh actions and closes.
 */
package com.meldano.app.ui.more

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hjq.toast.ToastUtils
import com.meldano.app.AppConfig
import com.meldano.app.R
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.UserInfoEditLy
import com.meldano.app.ui.personal.PersonalHelper
import com.meldano.app.utils.BusMng
import com.meldano.widget.WidgetHelper

class ACMyInfoStudent : BaseActivity() {

    /**
     * Submission stops when validateInput returns true; otherwise setParams fills the params from
     * the form before the upload.
     */
    private fun submitUserInfo() {
        val userInfoEdit = findViewById<UserInfoEditLy>(R.id.ly_edit_user_info)
        if (userInfoEdit != null && userInfoEdit.validateInput()) return

        val params = HttpUtils.createParams()
        findViewById<UserInfoEditLy>(R.id.ly_edit_user_info).setParams(params)

        showLoadingWithText("正在保存...")
        // Posts to "info_update" with the avatar path as the file; if the layout is absent the
        // path is null.
        HttpUtils.postWithFile(
            AppConfig.BASE_URL,
            "info_update",
            params.build(),
            findViewById<UserInfoEditLy>(R.id.ly_edit_user_info)?.avatarPath,
            object : HttpUtils.ResponseCallback {
                // Loading is dismissed in both callbacks, and the server message is toasted for
                // every response, whatever its code.
                override fun onResponse(responseBytes: ByteArray) {
                    dismissLoading()
                    val baseBean = HttpUtils.createResponse(responseBytes)
                    ToastUtils.show(baseBean.msg)

                    if (baseBean.code == 200) {
                        // Only when the screen was opened with refer=reason is the bus event
                        // posted.
                        if (getQueryParam("refer") == "reason") {
                            BusMng.postUserInfoModify()
                        }

                        // The user is saved and the screen closed only when code is 200 and
                        // dataObject is non-null; a 200 with no data leaves the screen open.
                        baseBean.dataObject?.let { data ->
                            user.saveData(data)
                            // The two broadcasts let listeners refresh the avatar and the profile
                            // list; PersonalHelper then refreshes the user by id.
                            sendBroadcast(Intent("action_ac_user_icon_refresh"))
                            sendBroadcast(Intent("action_fgme_list_refresh"))
                            PersonalHelper.refreshUser(context, user.id)
                            finish()
                        }
                    }
                }

                override fun onError(error: String) {
                    dismissLoading()
                    ToastUtils.show(error)
                }
            })
    }

    /**
     * "Save" dismisses the dialog and submits, so the screen closes only if the upload succeeds;
     * "Discard" closes without saving.
     */
    private fun confirmSaveDialog() {
        val builder = android.app.AlertDialog.Builder(context)
        builder.setTitle("提示")
        builder.setMessage("信息有更新，是否要保存？")
        builder.setPositiveButton("保存") { dialog, _ ->
            dialog.dismiss()
            submitUserInfo()
        }
        builder.setNegativeButton("放弃") { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        builder.create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_my_info_student)
        enableHideKeyboard()
        initImmersionBar().keyboardEnable(true).init()
        initView()

        findViewById<UserInfoEditLy>(R.id.ly_edit_user_info)?.apply {
            // Deferred with post so it runs after the view is attached. The pickers are bound
            // before setHisUser is called.
            post {
                findViewById<UserInfoEditLy>(R.id.ly_edit_user_info).bindSchoolPickers(this@ACMyInfoStudent, false)
                findViewById<UserInfoEditLy>(R.id.ly_edit_user_info).setHisUser(user)
            }
        }
    }

    private fun initView() {
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.custom_toolbar)
        WidgetHelper.createToolbarTitle(toolbar, "修改个人资料")

        // Closes directly when nothing changed or the edit layout is missing; otherwise it asks to
        // save.
        toolbar.setNavigationOnClickListener {
            findViewById<UserInfoEditLy>(R.id.ly_edit_user_info)?.let {
                if (it.userDataModifyState) {
                    confirmSaveDialog()
                } else {
                    finish()
                }
            } ?: finish()
        }

        val tvSubmit = findViewById<View>(R.id.tv_submit)
        var lastClickTime = 0L
        val clickInterval = 500L
        // Same 500 ms debounce as elsewhere. Submit uploads only when the form is modified and
        // otherwise just closes.
        tvSubmit.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > clickInterval) {
                lastClickTime = currentTime
                if (findViewById<UserInfoEditLy>(R.id.ly_edit_user_info)?.userDataModifyState == true) submitUserInfo() else finish()
            }
        }
    }

    /**
     * Returns true after showing the save dialog, so the back press is consumed. It returns false
     * when nothing changed or the layout is missing.
     */
    override fun interceptBack(): Boolean {
        return findViewById<UserInfoEditLy>(R.id.ly_edit_user_info)?.let {
            if (it.userDataModifyState) {
                confirmSaveDialog()
                true
            } else {
                false
            }
        } ?: false
    }

    /**
     * The title bar buttons mirror the toolbar: back asks to save or closes, right saves or
     * closes. super.onClick is called afterwards for every id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ac_title_btn_back -> {
                findViewById<UserInfoEditLy>(R.id.ly_edit_user_info)?.let {
                    if (it.userDataModifyState) {
                        confirmSaveDialog()
                    } else {
                        finish()
                    }
                } ?: finish()
            }
            R.id.ac_title_btn_right -> {
                findViewById<UserInfoEditLy>(R.id.ly_edit_user_info)?.let {
                    if (it.userDataModifyState) {
                        submitUserInfo()
                    } else {
                        finish()
                    }
                } ?: finish()
            }
        }
        super.onClick(v)
    }
}
