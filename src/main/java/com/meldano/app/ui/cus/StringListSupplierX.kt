/*
 * Returns a new, empty string list, typed as read-only, per call.
 */
package com.meldano.app.ui.cus

internal object StringListSupplierX : () -> List<String> {
    override fun invoke(): List<String> = ArrayList()
}
