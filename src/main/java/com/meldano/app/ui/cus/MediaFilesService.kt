package com.meldano.app.ui.cus

import android.app.Activity
import android.content.Context
import com.meldano.app.utils.PictureSelectorUtil

/**
 * Picks a photo from the gallery, cropped, and hands it back as a MediaFile.
 */
class MediaFilesService private constructor() {

    /**
     * A picked file: its path and, when it was cropped, the path of the cropped copy.
     */
    class MediaFile(val path: String?, val cropPath: String?)

    /**
     * Opens the picker for one photo; title and key name the request and are not shown.
     */
    fun toSelectPhoto(title: String?, key: String?, context: Context, result: (List<MediaFile>) -> Unit) {
        val activity = context as? Activity ?: return
        PictureSelectorUtil.pickImage(activity, true, emptyList()) { media ->
            result(listOf(MediaFile(media.realPath ?: media.path, media.cutPath)))
        }
    }

    companion object {
        @JvmStatic
        fun start(): MediaFilesService = MediaFilesService()
    }
}
