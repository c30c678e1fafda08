/*
 * Shows test-paper images in the PRecyclerView from test_pager_pre_view, either as a list of
 * screen-width images from a JSONArray or as one preview image with an optional blurred backdrop.
 * Each path fetches the bitmap through Glide first, sizes the item view from its aspect ratio,
 * then draws it. The backdrop is the lower three quarters of the preview bitmap, shown in iv_blur
 * pushed down by a quarter of that view's height.
 */
package com.meldano.app.ui.cus

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.meldano.app.R
import com.meldano.app.utils.ImageLoader
import com.meldano.widget.core.ScreenUtils2
import com.meldano.app.evvelio.PRecyclerView
import org.json.JSONArray

class TestPaperPreView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {
    init {
        View.inflate(context, R.layout.test_pager_pre_view, this)
    }

    /**
     * Maps each recycled item view to the Glide target still fetching its bitmap, so a rebind can
     * cancel the older request.
     */
    private val pendingLoads = HashMap<View, SimpleTarget<Bitmap>>()


    fun setData(array: JSONArray?) {
        findViewById<PRecyclerView>(R.id.prv)?.apply {
            val adapter = setAdapterSup(String()) {
                val width = ScreenUtils2.getScreenWidth()
                val view = it.holder.itemView as ImageView
                // Clearing both the pending target and the view's own request keeps a late result
                // for an earlier item from resizing or filling this view.
                pendingLoads.remove(view)?.let { old -> Glide.with(context).clear(old) }
                Glide.with(context).clear(view)
                pendingLoads[view] = Glide.with(context).asBitmap().load(it.item as String?).apply(
                    RequestOptions().placeholder(R.drawable.default_place)
                ).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        pendingLoads.remove(view)
                        val lp = view.layoutParams
                        lp?.width = width
                        // Keeps the aspect ratio at screen width: at 1080 wide, a 500x1000 bitmap
                        // gives 1080*1000/500 = 2160. Multiplying before dividing avoids integer
                        // truncation.
                        lp?.height = width * resource.height / resource.width
                        view.layoutParams = lp
                        Glide.with(context).load(resource).into(view)
                    }
                })
            }

            val pics = mutableListOf<String>()
            if (array != null) {
                val length = array.length()
                if (length > 0) {
                    for (i in 0 until length) {
                        // Each element is added by its toString form; a null or empty array gives
                        // the adapter an empty list.
                        pics.add(array.opt(i).toString())
                    }
                }
            }
            adapter.setNewInstance(pics)
        }
    }

    fun setPreviewImage(url: String?, blurBackground: Boolean) {
        if (url == null) return
        Glide.with(context).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // 渲染预览图到 prv
                findViewById<PRecyclerView>(R.id.prv)?.let { rv ->
                    val surl = url
                    // Preview width is the screen width minus 60dp.
                    val width = ScreenUtils2.getScreenWidth() - SmartUtil.dp2px(60f)
                    val adapter = rv.setAdapterSup(String()) { holder ->
                        val view = holder.holder.itemView as ImageView
                        val lp = view.layoutParams
                        lp?.width = width
                        lp?.height = width * resource.height / resource.width
                        view.layoutParams = lp
                        // The fetched bitmap only sizes the view; ImageLoader.loadRounded2dp loads
                        // the image again from the URL.
                        ImageLoader.loadRounded2dp(view.context, holder.item as String?, view)
                    }
                    val list = mutableListOf<String>()
                    list.add(surl)
                    adapter.setNewInstance(list)
                }

                if (!blurBackground) return

                // Drops the top quarter: for an 800-pixel-high bitmap, offset is 200 and the crop
                // keeps 600 rows from row 200.
                val offset = resource.height * 1 / 4
                val cropBitmap = resource.createCroppedBitmap(
                    0, offset, resource.width, (resource.height - offset), false
                ) ?: return
                showBlurBackground(cropBitmap, offset)
            }
        })
    }

    companion object {
        /**
         * The cast requires iv_blur's parent to give it margin-capable layout params.
         */
        private fun blurThumbnail(view: ImageView, thumbnail: Bitmap) {
            val param = view.layoutParams as ViewGroup.MarginLayoutParams
            val top = view.height / 4
            param.setMargins(0, top, 0, 0)
            // 渲染模糊底图
            ImageLoader.loadBlurBitmap(view.context, thumbnail, view)
        }
    }

    /**
     * 裁剪一个Bitmap为指定大小
     * @param x      截取起始x坐标
     * @param y      截取起始y坐标
     * @param width  截取宽度
     * @param height 截取高度
     * @param recycleSource 是否释放源文件
     */
    private fun Bitmap.createCroppedBitmap(
        x: Int, y: Int, width: Int, height: Int, recycleSource: Boolean
    ): Bitmap? {
        // Bitmap.createBitmap can return the source itself when the region covers it whole, hence
        // the identity check before recycling.
        val targetBitmap = Bitmap.createBitmap(this, x, y, width, height)

        // 是否释放原图
        if (recycleSource && !isRecycled && this != targetBitmap) {
            recycle()
        }
        return targetBitmap
    }

    /**
     * 显示模糊背景
     * @param blurBitmap 用于模糊的bitmap
     */
    private fun showBlurBackground(blurBitmap: Bitmap, y: Int) {
        findViewById<ImageView?>(R.id.iv_blur)?.also {
            // Posting runs blurThumbnail after this call returns, so the visibility change below
            // is applied first and view.height is read later.
            it.post {
                blurThumbnail(it, blurBitmap)
            }
            it.visibility = View.VISIBLE
        }
    }


}
