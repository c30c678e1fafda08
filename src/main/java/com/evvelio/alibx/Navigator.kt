package com.evvelio.alibx

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Describe : Activity 跳转
 */
internal object Navigator {

    /**
     * A null context starts nothing. Outside an Activity the new activity gets its own task.
     */
    fun start(context: Context?, clazz: Class<out Activity>, option: SchemeIntentOption.() -> Unit) {
        val ctx = context ?: return
        val opt = SchemeIntentOption(ctx).apply(option)
        val intent = Intent(ctx, clazz)
        opt.extras?.let { intent.putExtras(it) }
        when (opt.launcherMode) {
            LauncherMode.SingleTop -> intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            LauncherMode.SingleTask -> intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            null -> Unit
        }
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent, opt.options)
        if (ctx is Activity) {
            val enter = opt.transitionAnimEnterResId
            val exit = opt.transitionAnimExitResId
            // Explicit animation resources win over the named transition.
            if (enter != null || exit != null) ctx.overridePendingTransition(enter ?: 0, exit ?: 0)
            else opt.transitionAnim?.let { ctx.overrideTransition(it) }
        }
    }
}
