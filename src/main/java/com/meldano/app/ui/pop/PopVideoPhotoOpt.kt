/*
 * Shows a bottom sheet with a video option and a photo option, each opening the media picker for
 * that type. The already-selected media is split by duration: entries with a positive duration go
 * to the video picker, and zero-duration ones go to the image picker. The picker result goes to
 * lis, and each option dismisses the sheet after launching the picker.
 */
package com.meldano.app.ui.pop

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.meldano.app.R
import com.meldano.app.binding.PreSendBbsPopBinding
import com.meldano.app.utils.PictureSelectorUtil
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PopVideoPhotoOpt(
    context: Context,
    val selected: List<LocalMedia>,
    val lis: (List<LocalMedia>) -> Unit
) : BasePopupWindow(context) {
    /**
     * Stays null until createContentView runs from init; this declaration must stay above the init
     * block, or its null initializer would run after init and wipe the inflated binding.
     */
    private var binding: PreSendBbsPopBinding? = null

    private fun createContentView(): View {
        return PreSendBbsPopBinding.inflate(LayoutInflater.from(context)).also { binding = it }.root
    }

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        binding?.ivRequest?.setImageResource(R.drawable.icon_video_714)
        binding?.ivIde?.setImageResource(R.drawable.icon_photo_714)
        binding?.tvRequest?.text = "视频"
        binding?.tvIde?.text = "图片"

        binding?.lyRequest?.let { view ->
            // ignore repeated clicks within 500 ms
            var lastClickTime = 0L
            view.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 500L) {
                    lastClickTime = currentTimeMillis
                    val context = view.context
                    // The picker is launched only from an Activity context; otherwise the tap does
                    // nothing and the sheet stays open.
                    if (context is Activity) {
                        PictureSelectorUtil.selectMedia(context, selected.filter {
                            it.duration > 0
                        } as MutableList<LocalMedia>, lis, PictureMimeType.ofVideo())
                        dismiss()
                    }
                }
            }
        }
        binding?.lyIde?.let { view ->
            // ignore repeated clicks within 500 ms
            var lastClickTime = 0L
            view.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 500L) {
                    lastClickTime = currentTimeMillis
                    val context = view.context
                    if (context is Activity) {
                        PictureSelectorUtil.selectMedia(context, selected.filter {
                            // Zero duration marks an entry as a picture here, the reverse of the
                            // video filter above.
                            it.duration == 0L
                        } as MutableList<LocalMedia>, lis, PictureMimeType.ofImage())
                        dismiss()
                    }
                }
            }
        }
    }

    override fun onCreateShowAnimation(w: Int, h: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
    }

    override fun onCreateDismissAnimation(w: Int, h: Int): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
    }
}
