package com.evvelio.alibx

import android.util.Log

/**
 * Debug log. Every argument is printed, joined by " ", under the tag "Logger2"; with back set, the
 * calling class, method and line are appended.
 */
object Logger2 {
    private const val TAG = "Logger2"

    /**
     * stacktoleve picks the reported frame: 1 is the direct caller, and forwarding helpers such as
     * LogHelper pass 2 to report their own caller. The default is 2 because a call that omits it
     * runs through the compiler's default-arguments method, one frame deeper.
     */
    @JvmStatic
    fun log(vararg msg: Any?, back: Boolean = true, stacktoleve: Int = 2) {
        val text = msg.joinToString(" ") { it.toString() }
        Log.d(TAG, if (back) text + caller(stacktoleve) else text)
    }

    @JvmStatic
    fun log(vararg msg: Any?) = log(*msg, back = true, stacktoleve = 2)

    /**
     * Reports at warning level, so the message shows up in a filtered log as well.
     */
    @JvmStatic
    fun report(msg: Any?) {
        Log.w(TAG, msg.toString() + caller(1))
    }

    private fun caller(level: Int): String {
        val stack = Throwable().stackTrace
        // Frame 0 is this method and frame 1 the logging method, so level 1 is the code that called
        // the logging method.
        val element = stack.getOrNull(level + 1) ?: return ""
        return "  (${element.fileName}:${element.lineNumber}) ${element.className.substringAfterLast('.')}.${element.methodName}"
    }
}
