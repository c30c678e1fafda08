package com.evvelio.alibx

/**
 * Describe : Java 侧使用的作用域函数
 */
object ScopeUtil {

    fun interface Block<T> {
        fun invoke(t: T)
    }

    /**
     * Runs block on obj when obj is not null, and returns obj.
     */
    @JvmStatic
    fun <T> also(obj: T?, block: Block<T>): T? {
        if (obj != null) block.invoke(obj)
        return obj
    }
}
