package com.meldano.widget

import android.content.Context

/**
 * 界面路由：链接统一交给 ViewOpenerHelper
 */
object WidgetRouter {

    @JvmStatic
    fun open(context: Context?, url: String?, title: String?) {
        ViewOpenerHelper.openView(context, url, title)
    }

    /**
     * Opens the link with no title; the registered opener shows http links in the web view.
     */
    @JvmStatic
    fun openWeb(context: Context?, url: String?) {
        ViewOpenerHelper.openView(context, url, null)
    }
}
