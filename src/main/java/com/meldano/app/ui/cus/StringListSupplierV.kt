/*
 * Returns a new, empty, mutable string list each time it is called.
 */
package com.meldano.app.ui.cus

internal object StringListSupplierV : () -> MutableList<String> {
    override fun invoke(): MutableList<String> = ArrayList()
}
