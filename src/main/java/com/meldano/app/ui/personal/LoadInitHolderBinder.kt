package com.meldano.app.ui.personal

import android.view.View
import com.evvelio.alibx.BaseViewHolder2

/**
 * Bind callback for LoadInitHolder; the layout is static, so it does nothing.
 */
object LoadInitHolderBinder {
    // Static layout; nothing to bind.
    fun onBind(holder: BaseViewHolder2<InitialItem, out View>, view: View, item: InitialItem) {
    }
}
