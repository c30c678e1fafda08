/*
 * Builds a Glide request from a GlideOptions block and loads it into an ImageView. The display
 * entry points all go through buildRequest, which picks a context, applies the options in a fixed
 * order, attaches the load listener and loads the url. The request order is transcode type,
 * placeholder and error image, transformations, cache flags, animation pool, then listener.
 * RoundTransformation is the bitmap step for corners, borders, circles and squares, and its KEY
 * string drives both Glide's cache key and its equality.
 */
package com.evvelio.alibx

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.security.MessageDigest

/**
 * ### 图片加载
 * 默认配置基于 Glide
 */
object ImageLoader {

    /** The object itself, for Java callers. */
    @JvmField
    val instance: ImageLoader = this

    var placeholder: Int? = null

    var error: Int? = null

    /**
     * Nothing happens when imageView is null, or when buildRequest returns null because the
     * context is finishing or destroyed.
     */
    fun display(imageView: ImageView?, url: String?, context: Context?, opt: GlideOptions.() -> Unit) {
        imageView?.let { buildRequest(it, url, context, opt)?.into(it) }
    }

    fun displayWithoutContext(imageView: ImageView?, url: String?, opt: GlideOptions.() -> Unit) =
        display(imageView, url, null, opt)

    fun load(imageView: ImageView?, url: String?, opt: GlideOptions.() -> Unit) =
        display(imageView, url, null, opt)

    private fun buildRequest(
        imageView: ImageView?,
        url: String?,
        context: Context?,
        optionsBlock: GlideOptions.() -> Unit
    ): RequestBuilder<*>? {
        // With neither a view nor a context there is nothing to bind Glide to. When context is
        // null, this check guarantees imageView is non-null on the next line.
        if (imageView == null && context == null) return null
        val ctx = context ?: imageView!!.context // context不能空
        // Returning here keeps Glide.with from being called for a finishing or destroyed Activity.
        if (ctx.isInvalidContext()) return null

        val options = GlideOptions()
        // Options start from a fresh GlideOptions each call, so nothing carries over between
        // loads.
        optionsBlock.invoke(options)

        val requestManager = Glide.with(ctx)

        // 转码
        val request = when (options.transcodeType) {
            TranscodeType.Drawable -> requestManager.asDrawable()
            TranscodeType.Bitmap -> requestManager.asBitmap()
            TranscodeType.Gif -> requestManager.asGif()
            TranscodeType.File -> requestManager.asFile()
        }

        // 占位
        val placeholder = options.placeholder
        val placeholderRes = options.placeholderResId
        // A drawable wins over a resource id when both are set. With neither set, no placeholder
        // is applied.
        when {
            placeholder != null -> request.placeholder(placeholder)
            placeholderRes != null -> request.placeholder(placeholderRes)
        }

        // 错误占位
        val errorDrawable = options.errorDrawable
        val errorRes = options.errorResId
        // The same precedence as the placeholder: the drawable first, then the resource id.
        when {
            errorDrawable != null -> request.error(errorDrawable)
            errorRes != null -> request.error(errorRes)
        }

        // 几何变换
        val transformations = arrayListOf<Transformation<Bitmap>>()
        val scaleType = options.scaleType
        scaleType?.let {
            when (it) {
                // CENTER_CROP becomes a bitmap transformation. Any other scale type is only set on
                // the view, and only when a view was given.
                ImageView.ScaleType.CENTER_CROP -> transformations.add(CenterCrop()) // 特殊, CenterCrop
                else -> imageView?.scaleType = scaleType
            }
        }
        // 圆角/边框
        val shapeType = options.shapeType
        val corner = options.cornerRadii
        val border = options.border
        // Any non-default shape, corner array or border adds a RoundTransformation.
        // Path.addRoundRect needs eight radii (x and y for each corner), hence the eight zeros.
        if (shapeType != ShapeType.Default || corner != null || border != null)
            transformations.add(RoundTransformation(
                cornerRadii = corner ?: floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f), // 若 corner null, 则强制为Radius为0f, 为了统一使用RoundTransformation
                strokeColor = border?.color,
                strokeWidth = border?.wDp, // 边框宽度
                isCircle = shapeType == ShapeType.Circle,
                isSquare = shapeType == ShapeType.Square
            ))

        // 应用变换
        when (transformations.size) {
            // CenterCrop is always added first, so it runs before rounding. With no
            // transformations, neither branch applies and the request stays untransformed.
            1 -> request.transform(transformations[0])
            2 -> request.transform(transformations[0], transformations[1])
        }

        // 缓存
        val cacheType = options.cacheType
        // None disables both caches, Memory keeps only the memory cache, and Disk keeps only the
        // disk cache. Any other value keeps Glide's defaults.
        if (cacheType == CacheType.None || cacheType == CacheType.Memory)
            request.diskCacheStrategy(DiskCacheStrategy.NONE)
        if (cacheType == CacheType.None || cacheType == CacheType.Disk)
            request.skipMemoryCache(true)

        // 渐进式
        if (options.crossFade)
            // crossFade only switches on the animation pool; no transition is set here.
            request.useAnimationPool(true)

        // 加载监听
        when (options.transcodeType) {
            // Every transcode type is listed, so the listener is always attached, even when
            // options.listener is null.
            TranscodeType.Drawable, TranscodeType.Bitmap, TranscodeType.Gif, TranscodeType.File
            -> request.setLoadListener(options.listener)
        }

        return request.load(url)
    }

    /**
     * Both callbacks return false, so Glide still delivers the result or error image to the target
     * as usual. Success reports true with the resource; failure reports false, null data and the
     * exception.
     */
    private fun <T> RequestBuilder<T>.setLoadListener(listener: ((isSucc: Boolean, data: Any?, e: GlideException?) -> Unit)?) {
        this.listener(object : RequestListener<T> {

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<T>,
                isFirstResource: Boolean
            ): Boolean {
                listener?.invoke(false, null, e); return false
            }

            override fun onResourceReady(
                resource: T & Any,
                model: Any,
                target: Target<T>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                listener?.invoke(true, resource, null); return false
            }

        })
    }

    /**
     * A null context counts as invalid, and so does a finishing or destroyed Activity. Any other
     * non-null context counts as valid.
     */
    fun Context?.isInvalidContext(): Boolean {
        if (this == null) return true
        if (this is Activity) return isFinishing || isDestroyed
        return false
    }

    /**
     * Draws the bitmap clipped to a rounded-rect path into a pooled ARGB_8888 bitmap. It can crop
     * to a square first and can stroke the same path as a border.
     */
    class RoundTransformation(
        private val cornerRadii: FloatArray,
        private val strokeColor: Int?,
        private val strokeWidth: Float?, // 边框宽度(dp)
        private val isCircle: Boolean,
        private val isSquare: Boolean
    ) : BitmapTransformation() {

        /**
         * Every constructor value is part of KEY, so two instances with the same settings share
         * cache entries. contentToString renders the radii as, for example, "[0.0, 0.0, …]".
         */
        private val KEY = "com.evvelio.alibx.RoundTransformation${cornerRadii.contentToString()}$strokeColor$strokeWidth$isCircle$isSquare"
        private val KEY_BYTES = KEY.toByteArray()

        override fun transform(
            pool: BitmapPool,
            originBitmap: Bitmap,
            outWidth: Int, outHeight: Int
        ): Bitmap {
            val originWidth: Int
            val originHeight: Int
            val finish: Bitmap // 最终

            // Circle and square center-crop to a square whose side is the larger output dimension,
            // e.g. 200x100 gives 200x200. Otherwise the source's own size is kept and
            // outWidth/outHeight are ignored.
            if (isCircle or isSquare) {
                val width = Math.max(outWidth, outHeight)
                finish = TransformationUtils.centerCrop(pool, originBitmap, width, width)
                originWidth = finish.width
                originHeight = finish.height
            } else {
                finish = originBitmap
                originWidth = originBitmap.width
                originHeight = originBitmap.height
            }

            // 获取至此, 圆角/边框/圆形 基础属性
            var radiusArr = cornerRadii
            // The +0.5f stays in the float, e.g. 2dp at density 3 gives 6.5px. A null width gives
            // 0.
            val strokeWidthPx = strokeWidth?.let { // dp转px
                it * Resources.getSystem().displayMetrics.density + 0.5f
            } ?: 0f
            // The stroke is centred on the path, so the rect is inset by half the stroke width to
            // keep the outer half inside the bitmap, e.g. 6.5px gives 3.25.
            val strokeOffset: Float = if (strokeWidthPx == 0f) 0f else
                strokeWidthPx / 2// 绘制的矩形右边及底边会有半个`描边宽度`要被分走, 为了不切边 左边及顶边需同时减去一半的`描边宽度`
            // 圆角 矩形路径
            if (isCircle) // 圆形处理
                (originWidth.toFloat())
                .also { radiusArr = floatArrayOf(it, it, it, it, it, it, it, it) }
            // For a 200px square and an offset of 3.25, the rect is (3.25, 3.25, 196.75, 196.75).
            // For a circle every radius was set to the full width, 200.
            val rect = RectF(strokeOffset, strokeOffset, originWidth - strokeOffset, originHeight - strokeOffset)
            val path = Path().apply { addRoundRect(rect, radiusArr, Path.Direction.CW) }

            // 拿一个bitmap输出
            val bitmap = pool.get(originWidth, originHeight, Bitmap.Config.ARGB_8888) // res 位图
                .apply { setHasAlpha(true); density = finish.density }

            // 画笔1 绘制圆角(圆形)图像
            val canvas = Canvas(bitmap) // 内部画布
            // The CLAMP shader fills only the path with the source pixels; the rest of the pooled
            // bitmap is left untouched.
            val paint = Paint().apply {
                isAntiAlias = true //抗锯齿
                shader = BitmapShader(finish, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) // 作为背景
            }
            canvas.drawPath(path, paint)

            // 画笔2 边框
            strokeColor?.let {
                // The border is drawn only when a color is set. With no width, strokeWidthPx is 0,
                // which Paint draws as a hairline.
                val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE // 从path属性:填充/描边中, 选择哪个的holder
                    strokeCap = Paint.Cap.ROUND
                    color = it
                    strokeWidth = strokeWidthPx
                }
                //绘制圆角(圆形)边框
                canvas.drawPath(path, strokePaint)
            }

            // The result is always originWidth x originHeight, whatever outWidth and outHeight
            // were.
            return bitmap
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) =
            messageDigest.update(KEY_BYTES)

        /**
         * Equality and hashCode follow KEY, so Glide matches identical transformations in its
         * memory cache.
         */
        override fun equals(other: Any?): Boolean = other is RoundTransformation && other.KEY == KEY
        override fun hashCode(): Int { return KEY.hashCode() }
    }

}
