package com.meldano.app.ui.personal

import com.evvelio.alibx.ItemViewType

/**
 * The single row of the video tab's list in its initial state ([LayerTagDyVideo.Style.initial]).
 */
class InitialItem : ItemViewType {
    override val itemViewType: Enum<*> = LayerTagDyVideo.Style.initial
}
