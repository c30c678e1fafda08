/*
 * Sets up the process once at start: onCreate records the Application as a process-wide instance,
 * initializes the network, user, storage, widget, toast, activity-tracking and chat helpers in
 * order, then points both link openers at openLink. Push helpers start only after privacy consent,
 * either at launch when consent is already stored or later through onPrivacyAgreed.
 */
package com.meldano.app

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.evvelio.alibx.ToastHelper
import com.meldano.app.bean.Category
import com.meldano.app.bean.User
import com.meldano.app.net.HttpUtils
import com.meldano.app.push.mi.MiPushHelper
import com.meldano.app.push.oppo.OppoPushHelper
import com.meldano.app.push.vivo.VivoPushHelper
import com.meldano.app.rongcloud.RongImHelper
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.ui.order.PaymentHelper
import com.meldano.app.utils.ActivityStack
import com.meldano.app.utils.AppPreferences
import com.meldano.app.utils.HawkUtils
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.WidgetHelper
import com.meldano.widget.ViewOpenerManager

/**
 * The delegate keeps one DataStore per process for the file named app_data; getDataStore2 exposes
 * it to Java callers.
 */
private val Context.dataStore2: DataStore<Preferences> by preferencesDataStore(name = "app_data")

/**
 * 应用入口: 初始化网络、用户、存储和界面跳转
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before the helpers run, so getInstance and getContext work inside them; being
        // lateinit, reading it before onCreate throws.
        instance = this
        HttpUtils.init(this)
        User.appInit(this)
        HawkUtils.init(this)
        WidgetHelper.init(this)
        ToastHelper.init(this) {}
        ActivityStack.registerLifecycle(this)
        RongImHelper.init(this)
        // 链接统一交给 DeepLinkRouter 打开
        ViewOpenerHelper.setOpener { context, url, title -> openLink(context, url, title) }
        // Both the setter-based opener and the property-based one lead to openLink, so links
        // behave the same whichever is used.
        ViewOpenerManager.opener = { context, url, title -> openLink(context, url, title) }
        // Without stored consent, no push helper starts here.
        if (AppPreferences.getInstance().isPrivacyAgreed) {
            startSdks()
        }
    }

    fun getDataStore2(): DataStore<Preferences> = dataStore2

    companion object {
        private lateinit var instance: App

        /** 举报分类, 第一次举报时加载 */
        @JvmField
        var reportData: MutableList<Category> = ArrayList()

        @JvmField
        var wxPayListener: PaymentHelper.WxPayCallback? = null

        @JvmField
        var wxPayResultAction: PaymentHelper.WxPayCallback? = null

        @JvmStatic
        fun getInstance(): App = instance

        @JvmStatic
        fun getContext(): Context = instance

        /** 用户同意隐私政策后才启动第三方 SDK */
        @JvmStatic
        fun onPrivacyAgreed() {
            startSdks()
        }

        private fun startSdks() {
            MiPushHelper.init(instance)
            OppoPushHelper.init(instance)
            VivoPushHelper.init(instance)
        }

        /**
         * A null context or a null or empty url is dropped without opening anything.
         */
        private fun openLink(context: Context?, url: String?, title: String?) {
            if (context != null && !url.isNullOrEmpty()) {
                DeepLinkRouter.openWebViewWithUrl(context, url, title)
            }
        }
    }
}
