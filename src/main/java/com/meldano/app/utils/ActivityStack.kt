/*
 * Keeps an in-memory list of live activities in creation order and applies per-screen setup from
 * application-wide lifecycle callbacks. registerLifecycle must be called with the Application so
 * that ActivityLifecycleHandler pushes each activity on create and removes it on destroy; until
 * then the list stays empty and currentActivity returns null. Creating a login screen or ACMain
 * finishes every tracked activity of another class. The resume and pause hooks record page events
 * and style the status bar of the third-party login, map and picture screens.
 */
package com.meldano.app.utils

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.mobile.auth.gatewayauth.LoginAuthActivity
import com.mobile.auth.gatewayauth.activity.AuthWebVeiwActivity
import com.meldano.app.App
import com.meldano.app.R
import com.meldano.app.im.DatabaseManager
import com.meldano.app.ui.ACMain
import com.meldano.app.ui.ACSplashNextVideo
import com.meldano.app.ui.base.BaseAC
import com.meldano.app.ui.more.ACLogin
import com.meldano.app.ui.pop.PopLoginUnCheck
import com.evvelio.alibx.logV
import io.rong.imkit.activity.PicturePagerActivity
import io.rong.imkit.plugin.location.AMapLocationActivity
import io.rong.imkit.plugin.location.AMapLocationActivity2D
import io.rong.imkit.plugin.location.AMapPreviewActivity
import io.rong.imkit.plugin.location.SearchLocationActivity
import java.util.LinkedList

object ActivityStack {
    /**
     * Created on first access, and all reads and writes go through activities. Access is
     * unsynchronized; the lifecycle callbacks that fill it run on the main thread.
     */
    private val activityListLazy : Lazy<LinkedList<Activity>> = lazy { LinkedList() }
    private val activities : LinkedList<Activity> get() = activityListLazy.value

    /** This object, for callers written as ActivityStack.instance.x. */
    val instance: ActivityStack get() = this

    fun push(activity: Activity?) {
        // Null is ignored. Duplicates are not checked, and remove drops only the first match.
        activity ?: return
        activities.add(activity)
    }

    /**
     * Removes the first element equal to activity, so an untracked activity leaves the list
     * unchanged.
     */
    fun remove(activity: Activity?) {
        activity ?: return
        activities.remove(activity)
    }

    /** 关闭所有除了 [keepAc] 的所有 activity */
    fun finishAllExcept(keepAc: Activity) {
        // Walks from newest to oldest, and index i in the reversed view maps back to size-1-i,
        // which is the same element as ac. Matching is by class, so every instance of keepAc's
        // class survives, keepAc included. finish only schedules destruction, so entries leave the
        // list later through onActivityDestroyed, not during this loop.
        activities.asReversed().forEachIndexed { index, ac ->
            if (ac.javaClass != keepAc.javaClass) activities[activities.size-1 - index].finish()
        }
    }

    /**
     * Returns the most recently created activity still tracked, which is not necessarily the one
     * in the foreground.
     */
    fun currentActivity(): Activity? = if (activities.size == 0) null else activities[activities.size-1]
    val currentActivity: Activity? get() = currentActivity()
    /**
     * Null when no activity is tracked or when the newest one does not extend BaseAC.
     */
    fun currentBaseActivity(): BaseAC? =
        if (currentActivity() != null && currentActivity() is BaseAC) currentActivity() as BaseAC else null

    fun registerLifecycle(app: Application) {
        app.registerActivityLifecycleCallbacks(ActivityLifecycleHandler())
    }

    class ActivityLifecycleHandler : ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            logV("Ac Create", activity.javaClass.simpleName)
            // Pushed before the branches below, so finishAllExcept finds this activity in the list
            // and skips it because it matches its own class.
            push(activity)
            when {
                activity is LoginAuthActivity || activity is ACLogin -> {
                    // Ac Create 的时候 关闭先前打开的所有Ac
                    OneClickLogin.setPrivacyChecked(false)
                    finishAllExcept(activity)

                    // The follow-up video splash starts only when the stored config value for this
                    // key is blank and the Hawk flag is true. ACSplashNextVideo matches no branch
                    // here, so creating it finishes nothing.
                    if (EmptyUtils.isBlank(DatabaseManager.getInstance(App.getContext()).queryConfigStatus("key_show_next_splash"))) {
                        val status: Boolean = HawkUtils.getBoolean("key_show_next_splash_service_contr")
                        if (status) {
                            activity.startActivity(Intent(activity, ACSplashNextVideo::class.java))
                        }
                    }
                }
                activity is ACMain -> {
                    // Ac Create 的时候 关闭先前打开的所有Ac
                    finishAllExcept(activity)
                }
                activity is AMapLocationActivity2D || activity is SearchLocationActivity || activity is AMapPreviewActivity || activity is AMapLocationActivity -> {
                    ImmersionBar.with(activity).fitsSystemWindows(true).statusBarColorInt(Color.WHITE).statusBarDarkFont(true).init()
                }
                activity is PicturePagerActivity -> {
                    ImmersionBar.with(activity).statusBarDarkFont(false).init()
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        /**
         * Sends true for this page on resume; onActivityPaused sends false for the same simple
         * class name.
         */
        override fun onActivityResumed(activity: Activity) {
            val pageName = activity.javaClass.simpleName
            AnalyticsUtil.recordEventDisabled(pageName, true)
            when (activity) {
                is LoginAuthActivity -> {
                    // 1. disabled 横竖屏
                    val orientation = activity.resources.configuration.orientation
                    // Only landscape is switched; portrait or undefined orientation keeps whatever
                    // was already requested.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                    }
                    // 3. 透明沉浸式
                    ImmersionBar.with(activity).transparentStatusBar().statusBarColorInt(Color.TRANSPARENT).navigationBarColorInt(Color.TRANSPARENT).init()
                    // 5. 抖动协议并弹出勾选提示
                    OneClickLogin.onPrivacyCheck(activity) {
                        OneClickLogin.shakeView(activity.findViewById(R.id.authsdk_protocol_view))
                        // Runs 300 ms after the shake. The popup uses this login activity while it is
                        // still alive; only an exception from posting is swallowed.
                        try { MainThread.postDelayed({
                            // Rechecked inside the delayed block because the activity can finish
                            // or be destroyed during the 300 ms wait.
                            if (!activity.isFinishing && !activity.isDestroyed)
                                PopLoginUnCheck(activity).showPopupWindow(activity.findViewById(R.id.authsdk_checkbox_view))
                        }, 300) } catch (e: Exception) {}
                    }
                }
                is AuthWebVeiwActivity -> ImmersionBar.with(activity).fitsSystemWindows(true).statusBarColorInt(Color.RED).statusBarDarkFont(true).navigationBarDarkIcon(true).statusBarColorInt(Color.WHITE).navigationBarColorInt(Color.WHITE).init()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            val pageName = activity.javaClass.simpleName
            AnalyticsUtil.recordEventDisabled(pageName, false)
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {

            // Removed before attachPost, so the stack no longer lists the login screen that is
            // being destroyed.
            remove(activity)
            if (activity is LoginAuthActivity) OneClickLogin.attachPost(activity)
        }
    }
}
