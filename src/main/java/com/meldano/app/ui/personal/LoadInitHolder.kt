/*
 * Row holder for the initial-loading item that inflates a fixed layout and uses
 * LoadInitHolderBinder's empty bind callback.
 */
package com.meldano.app.ui.personal

import android.view.View
import android.view.ViewGroup
import com.meldano.app.R
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.inflate

class LoadInitHolder(parent: ViewGroup) : BaseViewHolder2<InitialItem, View>(parent.inflate(R.layout.acy_personal_holder_load_init), LoadInitHolderBinder::onBind) {
}
