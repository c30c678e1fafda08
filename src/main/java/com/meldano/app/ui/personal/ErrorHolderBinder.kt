/*
 * Supplies ErrorHolder's bind callback as a function reference, while the reload listener lives in
 * the holder's init.
 */
package com.meldano.app.ui.personal

import com.meldano.app.binding.PersonalHolderErrorBinding
import com.evvelio.alibx.ViewBindingHolder

object ErrorHolderBinder {
    // Static layout; nothing to bind.
    fun onBind(holder: ViewBindingHolder<ErrorItem, PersonalHolderErrorBinding>, view: PersonalHolderErrorBinding, item: ErrorItem) {
    }
}
