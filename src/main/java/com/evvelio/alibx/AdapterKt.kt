package com.evvelio.alibx

/**
 * Replaces the adapter's list. The list is taken as it is, so its items must be the adapter's
 * item type; multi-type adapters take ItemViewType items.
 */
@Suppress("UNCHECKED_CAST")
fun BaseAdapter<*>.setItems(items: List<*>?) {
    (this as BaseAdapter<Any?>).setData(items as List<Any?>?)
}

fun BaseAdapter<*>.updateList(items: List<*>?) = setItems(items)

fun BaseAdapter<*>.refreshItems(items: List<*>?) = setItems(items)

fun BaseAdapter<*>.setData(items: List<*>?) = setItems(items)
