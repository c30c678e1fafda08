/*
 * Handles a picked avatar by putting its cropped path on both avatar views: first as each view's
 * content description, then as a circular image via ImageLoader.loadCircle.
 */
package com.meldano.app.ui.cus

import android.widget.ImageView

import com.luck.picture.lib.entity.LocalMedia
import com.meldano.app.R
import com.meldano.app.utils.ImageLoader

internal class AvatarMediaCallbackAlt(private val ly: UserInfoEditLy) : (LocalMedia) -> Unit {
    override fun invoke(it: LocalMedia) {
        // If an avatar id is missing from the layout, ?. skips setting its description.
        ly.findViewById<ImageView>(R.id.iv_avatar)?.contentDescription = it.cutPath
        ly.findViewById<ImageView>(R.id.iv_avatar1)?.contentDescription = it.cutPath
        ImageLoader.loadCircle(ly.context, it.cutPath, ly.findViewById<ImageView>(R.id.iv_avatar))
        ImageLoader.loadCircle(ly.context, it.cutPath, ly.findViewById<ImageView>(R.id.iv_avatar1))
    }
}
