/*
 * Binds a full-width image carousel for a staggered home grid. The base-class binder hands each
 * entity's items to the banner, and init sets how every image is drawn and clicked and how the
 * page indicator looks. The attach and detach callbacks start and stop looping, while
 * updateAutoLoop decides from the bound item whether to loop and show the indicator.
 */
package com.meldano.app.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meldano.app.binding.BaiwanBannerBinding
import com.meldano.app.bean.Image
import com.meldano.app.utils.DensityUtils
import com.meldano.app.utils.HTTP
import com.meldano.app.utils.Mtj
import com.meldano.widget.OpenViewManagerProxy
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.createGradientDrawable
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide

open class FindBannerHolder(parent: ViewGroup) : ViewBindingHolder<FmHomeFindAdapter.Entity.BWFocus, BaiwanBannerBinding>(
    BaiwanBannerBinding.inflate(parent.getLayoutInflater(), parent, false),
    { vb, entity ->
        vb.banner.setDatas(entity.items)
    }
) {
    // The safe cast means the full-span flag only applies inside a StaggeredGridLayoutManager,
    // where it lets the banner stretch across every column.
    init {
        (binding.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        binding.banner.setAdapterImage({ iv, entity ->
            if (entity is Image) {
                (iv as ShapeableImageView).shapeAppearanceModel =
                    ShapeAppearanceModel.Builder().setAllCornerSizes(12F.dpToPx()).build()
                iv.glide(entity.image) { scaleType = ImageView.ScaleType.CENTER }
                // A tap reports the ad click, logs an analytics event and then opens the entry's
                // url with its name.
                iv.setOnClickListener {
                    HTTP.adClickUp(entity.id, entity.type, null)
                    Mtj.event("butie_index_bannner")
                    OpenViewManagerProxy.open(it.context, entity.url, entity.name)
                }
            }
        })
        // The sizes are dp converted to px with rounding; for example, density 2.75 gives 2.75 * 5
        // + 0.5 = 14.25, so 14 px.
        binding.banner.getDefIndicator()?.initStyle(
            (DensityUtils.getDensity() * 5F + 0.5F).toInt(),
            (DensityUtils.getDensity() * 5F + 0.5F).toInt(),
            (DensityUtils.getDensity() * 6F + 0.5F).toInt(),
            createGradientDrawable {
                setColor(0x66ffffff)
                cornerRadius = 2.5F.dpToPx()
            },
            createGradientDrawable {
                // 0xFFffffff is a Long literal in Kotlin, hence toInt(), while 0x66ffffff already
                // fits an Int.
                setColor(0xFFffffff.toInt())
                cornerRadius = 2.5F.dpToPx()
            }
        )
        binding.banner.getDefIndicator()?.run {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = (DensityUtils.getDensity() * 4F + 0.5F).toInt()
            layoutParams = params
        }
    }

    override fun onAttached() {
        binding.banner.startLoop()
    }

    override fun onDetached() {
        binding.banner.stopLoop()
    }

    fun updateAutoLoop(owner: LifecycleOwner) {
        binding.banner.setLifecycleOwner(owner)
        item?.let {
            // One image or none turns looping off and hides the indicator, and two or more turn
            // both on. A null item changes nothing beyond setting the lifecycle owner.
            if (it.items != null && it.items!!.size > 1) {
                binding.banner.setAutoLoop(true)
                binding.banner.getDefIndicator()?.visibility = View.VISIBLE
            } else {
                binding.banner.setAutoLoop(false)
                binding.banner.getDefIndicator()?.visibility = View.GONE
            }
        }
    }
}
