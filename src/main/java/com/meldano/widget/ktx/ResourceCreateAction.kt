/*
 * Empty default for a block that fills a StateBuilder.
 */
package com.meldano.widget.ktx

object ResourceCreateAction : (StateBuilder<Any?>) -> Unit {
    override fun invoke(builder: StateBuilder<Any?>) {
    }
}
