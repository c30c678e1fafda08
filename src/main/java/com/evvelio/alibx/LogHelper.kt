package com.evvelio.alibx

object LogHelper {

    /**
     * Forwards every argument and back to Logger2 with stacktoleve fixed at 2.
     */
    @JvmStatic fun log(vararg msg: Any?, back: Boolean = true) {
        Logger2.log(*msg, back = back, stacktoleve = 2)
    }
}
