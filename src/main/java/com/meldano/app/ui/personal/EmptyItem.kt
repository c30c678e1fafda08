package com.meldano.app.ui.personal

import com.evvelio.alibx.ItemViewType

/**
 * The single row of the video tab's list in its empty state ([LayerTagDyVideo.Style.empty]).
 */
class EmptyItem : ItemViewType {
    override val itemViewType: Enum<*> = LayerTagDyVideo.Style.empty
}
