/*
 * Diff callback that ignores its arguments and always reports no change payload.
 */
package com.meldano.widget.ktx

object DiffNullAction : (Any?, Any?) -> Nothing? {
    override fun invoke(oldItem: Any?, newItem: Any?): Nothing? {
        return null
    }
}
