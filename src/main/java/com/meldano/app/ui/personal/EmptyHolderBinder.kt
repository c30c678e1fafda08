package com.meldano.app.ui.personal

import android.view.View
import com.evvelio.alibx.BaseViewHolder2

/**
 * Bind callback for EmptyHolder; its layout has no item-dependent fields.
 */
object EmptyHolderBinder {
    // Static layout; nothing to bind.
    fun onBind(holder: BaseViewHolder2<EmptyItem, out View>, view: View, item: EmptyItem) {
    }
}
