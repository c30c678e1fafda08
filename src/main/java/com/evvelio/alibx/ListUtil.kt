package com.evvelio.alibx

/**
 * Gives the live list behind an adapter, so callers can change it and notify the adapter themselves.
 */
interface ListUtil<E> {
    fun peekList(): MutableList<E>
}
