/*
 * Returns a new, empty, mutable list of string lists on every call.
 */
package com.meldano.app.ui.cus

internal object NestedStringListSupplier : () -> MutableList<MutableList<String>> {
    override fun invoke(): MutableList<MutableList<String>> = ArrayList()
}
