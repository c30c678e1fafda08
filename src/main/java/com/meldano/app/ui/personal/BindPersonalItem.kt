/*
 * Binds one banner item to its views: the cover image is loaded from item.url, and the play icon
 * shows only when type is "video". Tapping the play icon starts AcyPlayer with the item's video,
 * using the AcyPersonal screen's context.
 */
package com.meldano.app.ui.personal

import android.view.View
import com.meldano.app.binding.BannerJigouVideoImgBinding
import com.meldano.app.ui.AcyPlayer
import com.meldano.app.ui.personal.EntityPersonal.BannerItem
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.displayWithoutContext

internal class BindPersonalItem(private val personal: AcyPersonal) {
    internal fun bind(holder: ViewBindingHolder<BannerItem, BannerJigouVideoImgBinding>,
                      vb: BannerJigouVideoImgBinding,
                      item: BannerItem) {
        displayWithoutContext(vb.ivCover, item.url)
        vb.ivPlay.visibility =
            if (item.type == "video") View.VISIBLE else View.GONE
        vb.ivPlay.setOnClickListener { onItemClick(item) }
    }

    private fun onItemClick(item: BannerItem) {
        AcyPlayer.start(personal.context, item.video)
    }
}
