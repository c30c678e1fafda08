package com.evvelio.alibx

import android.util.Log

/**
 * Debug log with a caller-given tag, in the shape of android.util.Log.
 */
object Logger {
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }
}
