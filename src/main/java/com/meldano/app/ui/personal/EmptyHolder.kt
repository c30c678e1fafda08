/*
 * Row holder for an empty-list item that inflates a fixed layout, binds through EmptyHolderBinder,
 * and passes the inflated view to log.
 */
package com.meldano.app.ui.personal

import android.view.View
import android.view.ViewGroup
import com.meldano.app.R
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.inflate
import com.evvelio.alibx.log

class EmptyHolder(parent: ViewGroup) : BaseViewHolder2<EmptyItem, View>(parent.inflate(R.layout.acy_personal_holder_empty), EmptyHolderBinder::onBind) {

    init {
        log(itemView)
    }
}
