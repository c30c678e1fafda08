/*
 * Routes view-open requests to one registered opener callback, with several entry points that all
 * funnel into openView.
 */
package com.meldano.widget

import android.content.Context
import android.widget.Toast

/**
 * 界面跳转帮助类
 */
object ViewOpenerHelper {

    private var opener: ((context: Context?, view: String?, params: String?) -> Unit)? = null

    @JvmStatic
    fun setOpener(lis: (context: Context?, view: String?, params: String?) -> Unit) {
        opener = lis
    }

    @JvmStatic
    fun openView(context: Context?, viewName: String?, extra: String? = null) {
        // With no opener, a short toast asks for registration and the safe call below then does
        // nothing.
        if (opener == null) {
            Toast.makeText(context, "请注册 open view manager proxy", Toast.LENGTH_SHORT).show()
        }
        opener?.invoke(context, viewName, extra)
    }

    @JvmStatic
    fun open(context: Context?, url: String?) {
        openView(context, url)
    }

    @JvmStatic
    fun openUrl(context: Context?, url: String?) {
        openView(context, url)
    }

    @JvmStatic
    fun openWithTitle(context: Context?, url: String?, title: String?) {
        // The title travels as the opener's params argument.
        openView(context, url, title)
    }
}
