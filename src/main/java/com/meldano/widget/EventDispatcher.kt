/*
 * Keeps a single string-event listener and forwards each dispatched event to it; registering again
 * replaces the earlier listener, and events sent before any registration are dropped.
 */
package com.meldano.widget

/**
 * 通用事件分发类
 */
object EventDispatcher {

    private var listener: ((String) -> Unit)? = null

    @JvmStatic
    fun setListener(lis: (String) -> Unit) {
        listener = lis
    }

    @JvmStatic
    fun dispatchEvent(event: String) {
        listener?.invoke(event)
    }
}
