/*
 * Logging entry points; all except logV forward to Logger2.log with back true and stacktoleve 2.
 */
package com.evvelio.alibx

object LogHelper {

    @JvmStatic fun log(vararg msg: Any?, back: Boolean = true) {
        Logger2.log(*msg, back = back, stacktoleve = 2)
    }
}

fun log(vararg msg: Any?) = Logger2.log(*msg, back = true, stacktoleve = 2)

fun logd(vararg msg: Any?) = Logger2.log(*msg, back = true, stacktoleve = 2)

/**
 * Verbose level, under the caller's tag.
 */
fun logV(tag: String?, vararg msg: Any?) {
    // Each argument becomes text through toString, so a null prints as "null".
    android.util.Log.v(tag, msg.joinToString(" ") { it.toString() })
}
