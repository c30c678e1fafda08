package com.meldano.app.ui.personal

import com.evvelio.alibx.ItemViewType

/**
 * The single row of the video tab's list in its error state ([LayerTagDyVideo.Style.error]).
 */
class ErrorItem : ItemViewType {
    override val itemViewType: Enum<*> = LayerTagDyVideo.Style.error
}
