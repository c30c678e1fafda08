package com.meldano.widget

import android.content.Context

/**
 * 链接打开代理：交给 ViewOpenerHelper，由 App 注册的 opener 处理
 */
object OpenViewManagerProxy {

    @JvmStatic
    @JvmOverloads
    fun open(context: Context?, url: String?, title: String? = null) {
        ViewOpenerHelper.openView(context, url, title)
    }
}
