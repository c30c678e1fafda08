/*
 * Shows a picked, cropped avatar by storing its cutPath as the content description of both avatar
 * views and passing that path to ImageLoader.loadCircle for each view.
 */
package com.meldano.app.ui.cus

import android.widget.ImageView

import com.luck.picture.lib.entity.LocalMedia
import com.meldano.app.R
import com.meldano.app.utils.ImageLoader

internal class AvatarMediaCallback(private val ly: UserInfoEditLy) : (LocalMedia) -> Unit {
    override fun invoke(it: LocalMedia) {
        // The ?. call leaves a view untouched if the layout has no view with that id.
        ly.findViewById<ImageView>(R.id.iv_avatar)?.contentDescription = it.cutPath
        ly.findViewById<ImageView>(R.id.iv_avatar1)?.contentDescription = it.cutPath
        ImageLoader.loadCircle(ly.context, it.cutPath, ly.findViewById<ImageView>(R.id.iv_avatar))
        ImageLoader.loadCircle(ly.context, it.cutPath, ly.findViewById<ImageView>(R.id.iv_avatar1))
    }
}
