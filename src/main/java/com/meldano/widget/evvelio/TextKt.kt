package com.meldano.widget.evvelio

/**
 * True for null or "".
 */
fun CharSequence?.isEmptyText(): Boolean = this == null || this.isEmpty()
