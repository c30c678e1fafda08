package com.meldano.widget.ktx.adapter

/**
 * Replaces the adapter's items; null clears the list.
 */
fun <E> DiffBaseAdapter<E>.setNewData(list: MutableList<E>?) {
    setDataOrNull(list)
}
