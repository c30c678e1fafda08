/*
 * Shows a success screen after information has been confirmed, in two variants chosen by the
 * "type" extra, where 2 selects the seek-org one. The variant decides which analytics event names
 * are logged and whether the step, title, icon and button texts are replaced. Pressing submit
 * opens the "miniUrl" extra in a web view, and back closes the screen, both through listeners that
 * ignore clicks within 500 ms of the last handled one. launcher.launch is the entry point and
 * supplies both extras.
 */
package com.meldano.app.ui.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.meldano.app.R
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.utils.AnalyticsUtil

class AcTestConfirmInfoSuc : BaseActivity() {

    private val seekOrgFlag by lazy {
        // Read once at first use; a missing extra defaults to 1 and a null intent compares as
        // false, so both give the normal variant.
        intent?.getIntExtra("type", 1) == 2
    }

    private fun isSeekOrg(): Boolean = seekOrgFlag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_test_confirm_info_suc)

        initImmersionBar().init()
        // The screen-shown event fires on each onCreate, so it fires again when the activity is
        // recreated.
        AnalyticsUtil.onEvent(if (isSeekOrg()) "seekorg_success" else "testsuccess")

        findViewById<ImageView>(R.id.iv_return)?.let {
            it.setOnClickListener(BackClickListener(500L, this))
        }

        // Only the seek-org variant overwrites these views; the normal variant keeps the texts and
        // icon from the layout.
        if (isSeekOrg()) {
            findViewById<TextView>(R.id.tv_step1)?.text = "信息已确认"
            findViewById<TextView>(R.id.tv_step2)?.text = "添加老师微信咨询"
            findViewById<TextView>(R.id.tv_step3)?.text = "找到靠谱机构"
            findViewById<ImageView>(R.id.iv_icon)?.setImageResource(R.drawable.comp_icon3)
            findViewById<TextView>(R.id.tv_title)?.text = "只差一步，找到好机构"
            findViewById<AppCompatButton>(R.id.btn_submit)?.text = "添加老师微信，马上咨询"
        }

        findViewById<AppCompatButton>(R.id.btn_submit)?.let {
            it.setOnClickListener(SubmitClickListener(500L, this))
        }
    }

    private class BackClickListener(
        private val interval: Long,
        private val suc: AcTestConfirmInfoSuc
    ) : View.OnClickListener {
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            // Same throttle as submit: the first click passes because lastClickTime starts at 0.
            if (now - lastClickTime > interval) {
                lastClickTime = now
                suc.finish()
            }
        }
    }

    private class SubmitClickListener(
        private val interval: Long,
        private val suc: AcTestConfirmInfoSuc
    ) : View.OnClickListener {
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > interval) {
                lastClickTime = now
                val intent = suc.intent
                val miniUrl = intent?.getStringExtra("miniUrl")
                // Without a miniUrl extra the click does nothing, and no click event is logged.
                if (miniUrl != null) {
                    AnalyticsUtil.onEvent(if (suc.isSeekOrg()) "seekorg_success_click" else "testsuccess_click")
                    DeepLinkRouter.openWebViewWithUrl(suc, miniUrl, "")
                }
            }
        }
    }

    companion object launcher {
        fun launch(context: Context?, type: Int, miniUrl: String?) {
            // Starts nothing when either argument is null, so a started screen always carries a
            // miniUrl extra.
            if (miniUrl == null || context == null) return
            val intent = Intent(context, AcTestConfirmInfoSuc::class.java)
            intent.putExtra("type", type)
            intent.putExtra("miniUrl", miniUrl)
            context.startActivity(intent)
        }
    }
}
