/*
 * Diff callback that ignores its arguments and always reports the two items as the same.
 */
package com.meldano.widget.ktx

object DiffSameAction : (Any?, Any?) -> Boolean {
    override fun invoke(oldItem: Any?, newItem: Any?): Boolean {
        return true
    }
}
