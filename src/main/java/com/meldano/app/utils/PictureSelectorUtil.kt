/*
 * Wraps PictureSelector to open the device gallery either for several media items or for one
 * image. It also supplies a Glide-backed ImageEngine that the picker uses to draw thumbnails,
 * folder covers, GIFs and full previews. One GlideEngine is created lazily in the companion object
 * and handed to every picker request. Results come back through private OnResultCallbackListener
 * classes that turn the picker's nullable list into the caller's lambda, as either the whole list
 * or its first item. Each engine load first checks the context's activity and drops the request if
 * that activity is finishing or destroyed.
 */
package com.meldano.app.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.hjq.toast.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.meldano.app.R

class PictureSelectorUtil {

    companion object {

        /**
         * A single engine shared by every picker request and created on first use.
         */
        private val engineLazy : Lazy<GlideEngine> = lazy { GlideEngine() }
        private fun getGlideEngine() = engineLazy.value

        //region context alive
        /** context 是否存活 */
        private fun checkContextAlive(context: Context): Boolean {
            // Non-activity contexts such as the application context count as alive. Only one level
            // of ContextWrapper is unwrapped, so an activity wrapped twice is treated as alive
            // whatever its state.
            if (context is Activity) return !isActivityInvalid(context)
            if (context is ContextWrapper) {
                val obj = context.baseContext
                if (obj is Activity) return !isActivityInvalid(obj)
            }
            return true
        }

        private fun isActivityInvalid(activity: Activity?): Boolean =
            activity == null || activity.isFinishing || activity.isDestroyed
        //endregion

        /**
         * 调用系统相册
         */
        fun selectMedia(activity: Activity?, selected: List<LocalMedia>, lis: (List<LocalMedia>) -> Unit, mediaType: Int) {
            // run { return } exits selectMedia after the toast, so the builder chain never
            // receives a null activity.
            if (activity == null) ToastUtils.show("相册启动失败！").run { return }
            // Selection mode 2 is paired with MultiImageResultListener, which delivers the full
            // list. The cap depends on mediaType: 1 for the video type and 9 for anything else.
            // selected preloads the current choices, and isMaxSelectEnabledMask masks the
            // remaining items once the cap is reached.
            PictureSelector.create(activity).openGallery(mediaType).imageEngine(getGlideEngine())
                .selectionMode(2).isSingleDirectReturn(true)
                .isEnableCrop(false).withAspectRatio(1, 1).showCropFrame(true)
                .showCropGrid(true).maxSelectNum(if (mediaType == PictureMimeType.ofVideo()) 1 else 9).maxVideoSelectNum(1)
                .videoMaxSecond(61)
                .recordVideoSecond(60)
                .selectionData(selected).isMaxSelectEnabledMask(true).forResult(MultiImageResultListener(lis))
        }

        /**
         * 调用系统图库 选择图片
         * @param isEnableCrop 是否开启裁剪功能
         */
        @JvmStatic
        fun openImageGallery(
            activity: Activity?,
            isEnableCrop: Boolean,
            selected: List<LocalMedia>,
            lis: (LocalMedia) -> Unit
        ) {
            if (activity == null) ToastUtils.show("相册启动失败！").run { return }
            // Images only, in mode 1. SingleImageResultListener passes on just the first picked
            // item. When isEnableCrop is true, the crop is fixed to a 1:1 aspect ratio with frame
            // and grid shown.
            PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .imageEngine(getGlideEngine()).selectionMode(1)
                .isSingleDirectReturn(true)
                .isEnableCrop(isEnableCrop).withAspectRatio(1, 1)
                .showCropFrame(true).showCropGrid(true).maxSelectNum(9).maxVideoSelectNum(1)
                .videoMaxSecond(61)
                .recordVideoSecond(60)
                .selectionData(selected).isMaxSelectEnabledMask(true).forResult(SingleImageResultListener(lis))
        }

        /** 选择一张图片, 同 openImageGallery */
        @JvmStatic
        fun pickImage(activity: Activity?, isEnableCrop: Boolean, selected: List<LocalMedia>, lis: (LocalMedia) -> Unit) =
            openImageGallery(activity, isEnableCrop, selected, lis)

        /** 多选 */
        private class MultiImageResultListener(private val lis: (List<LocalMedia>) -> Unit) : OnResultCallbackListener<LocalMedia> {
            // A null list is dropped, but an empty list still reaches the lambda.
            override fun onResult(list: List<LocalMedia>?) {
                list?.run { lis(this) }
            }
            override fun onCancel() {
            }
        }
        /** 单选 */
        private class SingleImageResultListener(private val lis: (LocalMedia) -> Unit) : OnResultCallbackListener<LocalMedia> {
            override fun onResult(list: MutableList<LocalMedia>?) {
                list ?: return
                // Null and empty results are dropped; when several items come back, only index 0
                // is passed on.
                if (list.size > 0) lis(list[0])
            }
            /**
             * Cancelling does nothing, so the caller's lambda is never called.
             */
            override fun onCancel() {
            }
        }

    }

    /** image engine */
    class GlideEngine : ImageEngine {
        /**
         * 加载图片
         */
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            if (!PictureSelectorUtil.checkContextAlive(context)) return
            // Cross-fade is applied only to this full-size load; the grid and folder loads appear
            // without it.
            Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
        }

        /**
         * 加载图片列表图片
         */
        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            if (!PictureSelectorUtil.checkContextAlive(context)) return
            // Decoded at 200x200 and center-cropped for the grid cell, with the picker placeholder
            // shown until the bitmap arrives.
            Glide.with(context).load(url).override(200, 200).centerCrop().placeholder(R.drawable.picture_image_placeholder).into(imageView)
        }

        /**
         * 加载相册目录
         */
        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
            if (!PictureSelectorUtil.checkContextAlive(context)) return
            // sizeMultiplier(0.5f) scales the 180x180 override, so Glide decodes a 90x90 bitmap.
            // asBitmap is needed because setResource below wraps the bitmap in a rounded drawable.
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f).placeholder(R.drawable.picture_image_placeholder).into(object: BitmapImageViewTarget(imageView) {
                override fun setResource(resource: Bitmap?) {
                    val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                    // The radius is in pixels, not dp, so the corners look smaller on denser
                    // screens.
                    circularBitmapDrawable.cornerRadius = 8f
                    imageView.setImageDrawable(circularBitmapDrawable)
                }
            })
        }

        /**
         * 加载gif
         */
        override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
            if (!PictureSelectorUtil.checkContextAlive(context)) return
            Glide.with(context).asGif().load(url).into(imageView)
        }

        override fun loadImage(
            context: Context,
            url: String,
            imageView: ImageView,
            longImageView: SubsamplingScaleImageView?,
            callback: OnImageCompleteCallback?
        ) {
            if (!PictureSelectorUtil.checkContextAlive(context)) return
            // The callback brackets the load: onShowLoading runs when the load starts, and
            // onHideLoading runs on success or on failure.
            Glide.with(context).asBitmap().load(url).into(object: ImageViewTarget<Bitmap>(imageView) {

                override fun setResource(bmp: Bitmap?) {
                    callback?.onHideLoading()
                    if (null == bmp) return
                    // Without a long-image view the method stops here, and imageView never
                    // receives the decoded bitmap.
                    if (null == longImageView) return
                    // MediaUtils.isLongImg chooses the view from the bitmap's width and height.
                    // The two views are given opposite visibility, so exactly one of them shows.
                    val isLongImg: Boolean = MediaUtils.isLongImg(bmp.width, bmp.height)
                    longImageView.visibility = if (isLongImg) View.VISIBLE else View.GONE
                    imageView.visibility = if (isLongImg) View.GONE else View.VISIBLE
                    if (!isLongImg) {
                        imageView.setImageBitmap(bmp)
                    } else {
                        // 加载双击缩放模式
                        longImageView.setQuickScaleEnabled(true)
                        // 支持缩放
                        longImageView.setZoomEnabled(true)
                        longImageView.setDoubleTapZoomDuration(100)
                        // 设置初始化图片的最小比例模式
                        longImageView.setMinimumScaleType(2)
                        // 双击放大的时候可以达到的最大缩放DPI
                        longImageView.setDoubleTapZoomDpi(2)
                        // The view receives the bitmap through ImageSource.cachedBitmap and starts
                        // from scale 0 at point (0,0) with orientation 0.
                        longImageView.setImage(ImageSource.cachedBitmap(bmp), ImageViewState(0f, PointF(0f, 0f), 0))
                    }
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    callback?.onShowLoading()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback?.onHideLoading()
                }
            })
        }

        /**
         * Uses the same long-or-normal split as the callback variant above, but reports no loading
         * state and does not check longImageView for null.
         */
        override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
            if (!PictureSelectorUtil.checkContextAlive(context)) return
            Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
                override fun setResource(bmp: Bitmap?) {

                    if (null == bmp) return
                    val isLongImg: Boolean = MediaUtils.isLongImg(bmp.width, bmp.height)
                    // The !! makes a non-null longImageView a precondition: a null one throws
                    // NullPointerException when the bitmap arrives, even for a normal-sized image.
                    longImageView!!.visibility = if (isLongImg) View.VISIBLE else View.GONE
                    imageView.visibility = if (isLongImg) View.GONE else View.VISIBLE
                    if (!isLongImg) {
                        imageView.setImageBitmap(bmp)
                    } else {
                        // 加载双击缩放模式
                        longImageView.setQuickScaleEnabled(true)
                        // 支持缩放
                        longImageView.setZoomEnabled(true)
                        longImageView.setDoubleTapZoomDuration(100)
                        // 设置初始化图片的最小比例模式
                        longImageView.setMinimumScaleType(2)
                        // 双击放大的时候可以达到的最大缩放DPI
                        longImageView.setDoubleTapZoomDpi(2)
                        longImageView.setImage(ImageSource.cachedBitmap(bmp), ImageViewState(0f, PointF(0f, 0f), 0))
                    }
                }
            })
        }
    }

}
