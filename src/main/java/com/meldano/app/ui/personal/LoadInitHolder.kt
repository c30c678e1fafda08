package com.meldano.app.ui.personal

import android.view.View
import android.view.ViewGroup
import com.meldano.app.R
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.ItemViewType
import com.evvelio.alibx.inflate

class LoadInitHolder(parent: ViewGroup) : BaseViewHolder2<InitialItem, View>(parent.inflate(R.layout.acy_personal_holder_load_init), LoadInitHolderBinder::onBind), ItemViewType {
    /**
     * Type key for the initial-state row; it must stay distinct from the empty and error styles.
     */
    private val viewType: Enum<*> = LayerTagDyVideo.Style.initial
    override fun getItemViewType(): Enum<*> = viewType
}
