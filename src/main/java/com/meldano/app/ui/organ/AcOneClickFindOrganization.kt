/*
 * Shows a form where the user picks a direction, enters a name and an 11-digit phone number, then
 * submits them to the server. onCreate builds the views, shows a loading state and calls
 * loadMemberInfo, which fetches "test_member_v2" using extras from the starting intent.
 * onMemberLoaded fills in the data and replaces the placeholder direction handler with a picker.
 * Selections are kept in view tags: tv_dir.tag holds the chosen direction id and et_tel.tag holds
 * a callback type id. updateConfirmButton runs after every edit or pick to gate the button, and
 * doSubmit posts to "test_member_set_v2".
 */
package com.meldano.app.ui.organ

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.gyf.immersionbar.ImmersionBar
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.bean.test.TestMemberBean
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.cus.StateLoading
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.EmptyUtils
import com.meldano.app.utils.KeyboardUtils

class AcOneClickFindOrganization : BaseActivity() {
    private fun loadMemberInfo() {
        // Passes the keys and their values as two arrays in the same order, so both arrays must be
        // changed together. Success goes to onMemberLoaded and failure goes to onLoadError.
        HttpUtils.requestBaseArrays(
            "test_member_v2", arrayOf(
                "id",
                "teacher_id",
                "organ_id",
                "direction_id",
                "question"
            ),
            arrayOf(
                intent?.getStringExtra("id"),
                intent?.getStringExtra("teacher_id"),
                intent?.getStringExtra("organ_id"),
                intent?.getStringExtra("direction_id"),
                intent?.getStringExtra("question")
            ),
            {
                onMemberLoaded(it)
            }
        ) {
            onLoadError(it)
        }
    }

    private fun onMemberLoaded(bean: BaseBean2?) {
        // Replaces the loading state that onCreate showed.
        findViewById<StateLoading>(R.id.state_loading_more)?.showContent()
        val member = TestMemberBean(bean?.data)
        // Only a callback type whose name contains "手机" is stored on et_tel. If several match, the
        // last one wins. If none match, the tag stays null and doSubmit sends a null
        // callback_type.
        member.callback_types?.forEach {
            if (it.name?.contains("手机") == true) {
                findViewById<EditText>(R.id.et_tel)?.let { v ->
                    v.tag = it.id
                }
            }
        }
        findViewById<TextView>(R.id.tv_dir)?.let {
            // Each listener captures its own lastClick, so the 500 ms debounce is separate for
            // each view.
            var lastClick: Long = 0
            // Overrides the placeholder listener from onCreate, so the picker can only open after
            // the data has loaded.
            it.setOnClickListener { v ->
                if (System.currentTimeMillis() - lastClick > 500) {
                    lastClick = System.currentTimeMillis()
                    CommonUtils.createPickerView(
                        this@AcOneClickFindOrganization
                    ) { options1, _, _, _ ->
                        if (member.directions != null && member.directions?.size != 0) {
                            member.directions!![options1].let {d->
                                if (v.tag?.toString() != d.id) {
                                    findViewById<TextView>(R.id.tv_dir)?.let {
                                        it.tag = d.id
                                    }
                                    findViewById<TextView>(R.id.tv_dir)?.text = d.name
                                    updateConfirmButton()
                                }
                            }
                        }
                    }.apply {
                        // The labels are the direction names in list order, so options1 maps
                        // straight back to member.directions.
                        setPicker(ArrayList<String?>().apply {
                            member.directions?.forEach {
                                add(it.name)
                            }
                        })
                        // Preselects the current direction by matching its id against tv_dir.tag.
                        // The ?: 0 fallback applies only when directions is null. When nothing
                        // matches, indexOfFirst yields -1.
                        setSelectOptions(member.directions?.indexOfFirst {
                            it.id == findViewById<TextView>(R.id.tv_dir)?.tag?.toString()
                        } ?: 0)
                    }.show()
                }
            }
        }
        updateConfirmButton()
    }

    /**
     * Closes the screen on a load error, because no direction can be chosen without the loaded
     * data.
     */
    private fun onLoadError(msg: String?) {
        showToast(msg)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_one_click_find_organization)
        // Sets a white navigation bar with dark icons, places the title bar under the status bar
        // and lets the layout adjust for the keyboard.
        initImmersionBar()?.reset()?.navigationBarColorInt(-1)?.navigationBarDarkIcon(true)?.titleBar(R.id.linearLayout)?.keyboardEnable(true)?.init()
        enableHideKeyboard()
        // Stays visible until onMemberLoaded calls showContent.
        findViewById<StateLoading>(R.id.state_loading_more)?.showLoading()
        // Until the data arrives, tapping the direction field only shows a toast. onMemberLoaded
        // swaps in the real picker.
        findViewById<TextView>(R.id.tv_dir)?.let {
            // ignore repeated clicks within 500 ms
            var lastClick: Long = 0
            it.setOnClickListener { v ->
                if (System.currentTimeMillis() - lastClick > 500) {
                    lastClick = System.currentTimeMillis()
                    showToast("正在初始化...")
                }
            }
        }
        // Moves the back button down by the status bar height so it sits below the status bar.
        findViewById<RelativeLayout>(R.id.ly_return)?.let { ly_return ->
            ly_return.layoutParams = ly_return.layoutParams?.apply {
                (this as ViewGroup.MarginLayoutParams).topMargin = ImmersionBar.getStatusBarHeight(this@AcOneClickFindOrganization)
            }
            var lastClick: Long = 0
            ly_return.setOnClickListener { v->
                if (System.currentTimeMillis() - lastClick > 500) {
                    lastClick = System.currentTimeMillis()
                    finish()
                }
            }
        }
        findViewById<EditText>(R.id.et_name)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Typing a name can change whether the button is enabled.
                    updateConfirmButton()
                }
            })
        findViewById<EditText>(R.id.et_tel)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Hides the keyboard once exactly 11 characters are entered. Longer input keeps
                // the keyboard open but disables the button.
                if (s != null && s.toString().length == 11) {
                    KeyboardUtils.hideKeyboard(this@AcOneClickFindOrganization)
                }
                updateConfirmButton()
            }
        })
        findViewById<AppCompatButton>(R.id.btn_confirm)?.let {
            // Debounces the confirm button so two fast taps cannot send two requests.
            var lastClick: Long = 0
            it.setOnClickListener { v ->
                if (System.currentTimeMillis() - lastClick > 500) {
                    lastClick = System.currentTimeMillis()
                    doSubmit()
                }
            }
        }
        // Registers the handlers before loading, so a fast response still finds them in place.
        loadMemberInfo()
        AnalyticsUtil.onEvent("seekorg_infoconfirm")
    }

    /**
     * The button is enabled only when tv_dir has a tag, the trimmed name is non-empty and the
     * trimmed phone number is exactly 11 characters long. For example, " 12345678901 " trims to 11
     * characters and passes, while "1234567890" fails. et_tel.tag is not checked here.
     */
    private fun updateConfirmButton() {
        val tel = findViewById<EditText>(R.id.et_tel)?.text?.toString()?.trim()
        findViewById<AppCompatButton>(R.id.btn_confirm)?.apply {
            this.isEnabled = EmptyUtils.isAllNotEmpty(
                this@AcOneClickFindOrganization.findViewById<TextView>(R.id.tv_dir)?.tag?.toString(),
                this@AcOneClickFindOrganization.findViewById<EditText>(R.id.et_name)?.text?.toString()?.trim(),
                tel
            ) && (tel?.length == 11)
        }
    }

    private fun doSubmit() {
        // The loading indicator is dismissed only in onSubmitError, because a successful submit
        // closes the screen.
        showLoading()
        // Sends the direction id from tv_dir.tag rather than the displayed name. It sends the
        // callback type from et_tel.tag and the typed number as mobile.
        HttpUtils.requestBaseArrays(
            "test_member_set_v2", arrayOf(
                "id",
                "teacher_id",
                "source_id",
                "source_type",
                "source_site",
                "name",
                "direction",
                "callback_type",
                "mobile",
                "fr"
            ),
            arrayOf(
                intent?.getStringExtra("id"),
                intent?.getStringExtra("teacher_id"),
                intent?.getStringExtra("source_id"),
                intent?.getStringExtra("source_type"),
                intent?.getStringExtra("source_site"),
                findViewById<EditText>(R.id.et_name)?.text?.toString()?.trim(),
                findViewById<TextView>(R.id.tv_dir)?.tag?.toString(),
                findViewById<EditText>(R.id.et_tel)?.tag?.toString(),
                findViewById<EditText>(R.id.et_tel)?.text?.toString()?.trim(),
                intent?.getStringExtra("fr")
            ),
            {
                onSubmitSuccess(it)
            }
        ) {
            onSubmitError(it)
        }
    }

    private fun onSubmitSuccess(bean: BaseBean2?) {
        // The click event is recorded only after the server accepts the submission.
        AnalyticsUtil.onEvent("seekorg_infoconfirm_click")
        showToast(bean?.msg)
        finish()
    }

    /**
     * Leaves the form open and filled in so the user can retry.
     */
    private fun onSubmitError(msg: String?) {
        showToast(msg)
        dismissLoading()
    }
}
