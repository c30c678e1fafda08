/*
 * Each call returns a new, empty, mutable list of strings.
 */
package com.meldano.app.ui.cus

internal object StringListSupplierW : () -> MutableList<String> {
    override fun invoke(): MutableList<String> = ArrayList()
}
