/*
 * Builds a full-width block of the home grid: an image banner with a dot indicator plus a search
 * card that opens ACHomeSearch. All banner setup runs once when the binding is inflated. Each bind
 * only hands the Focus entity's images to the banner, whose pages are filled by BannerImageBinder.
 * Looping follows attachment: onAttached starts it and onDetached stops it, and bindLifecycle lets
 * the caller also tie the banner to a LifecycleOwner.
 */
package com.meldano.app.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meldano.app.bean.Image
import com.meldano.app.binding.AdvertisementMainBinding
import com.meldano.app.utils.HTTP
import com.meldano.app.utils.UtilsK
import com.meldano.app.utils.dp2px
import com.meldano.widget.OpenViewManagerProxy
import com.evvelio.alibx.GlideOptions
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.createGradientDrawable
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide

internal open class FocusBannerViewHolder(parent: ViewGroup)
  : ViewBindingHolder<FmHomeFindAdapter.Entity.Focus, AdvertisementMainBinding>(
  AdvertisementMainBinding.inflate(parent.getLayoutInflater(), parent, false).also {
    (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
    /**
     * The banner height comes from UtilsK.getBannerScaleHeight instead of the layout file, and it
     * is set at inflation before the view is ever measured.
     */
    it.banner.layoutParams.height = UtilsK.getBannerScaleHeight(true)
    it.banner.setAdapterImage(BannerImageBinder::bindImage)
    it.banner.defIndicator?.initStyle(
      5f.dp2px(),
      5f.dp2px(),
      6f.dp2px(),
      createGradientDrawable { ActiveDotStyle.styleActiveDot(this) },
      createGradientDrawable { InactiveDotStyle.styleInactiveDot(this) }
    )
    it.banner.defIndicator?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
      bottomMargin = 4f.dp2px()
    }
    it.searchCard.setOnClickListener { v ->
      v.context?.run {
        val i = Intent(this, ACHomeSearch::class.java)
        i.putExtra("type", "0")
        startActivity(i)
        // Passing 0 for both animations switches into search without a transition; this is done
        // only when the context is an Activity.
        if (this is Activity) overridePendingTransition(0, 0)
      }
    }
  },
  FocusBinder::bindFocus
) {
  object FocusBinder {
    fun bindFocus(
      holder: ViewBindingHolder<FmHomeFindAdapter.Entity.Focus, AdvertisementMainBinding>,
      vb: AdvertisementMainBinding,
      entity: FmHomeFindAdapter.Entity.Focus,
    ) {
      vb.banner.setDatas(entity.items)
    }
  }

  object BannerImageBinder {
    object CenterCropGlideConfig {
      fun applyCenterCrop(opt: GlideOptions) {
        opt.scaleType = ImageView.ScaleType.CENTER_CROP
      }
    }

    /**
     * Both arguments are untyped. Non-Image entities are skipped, but iv is cast directly to
     * ShapeableImageView, so any other view type throws ClassCastException.
     */
    fun bindImage(iv: Any?, entity: Any?) {
      if (entity !is Image) return
      with(iv as ShapeableImageView) {
        shapeAppearanceModel =
          ShapeAppearanceModel.Builder().setAllCornerSizes(12f.dpToPx()).build()

        glide(
          entity.image,
          CenterCropGlideConfig::applyCenterCrop
        )

        setOnClickListener { onImageClick(entity, it) }
      }
    }

    private fun onImageClick(entity: Image, view: View) {
      // Reports the ad click with the image's id and type before opening its URL together with the
      // image name.
      HTTP.adClickUp(entity.id, entity.type, null)
      OpenViewManagerProxy.open(view.context, entity.url, entity.name)
    }
  }

  object InactiveDotStyle {
    fun styleInactiveDot(mDrawable: GradientDrawable) {
      mDrawable.setColor(-1)
      mDrawable.cornerRadius = 2.5f.dpToPx()
    }
  }

  // Translucent white with alpha 0x66 out of 0xFF, compared with the opaque white (-1) of
  // InactiveDotStyle; both styles use a 2.5dp corner radius.
  object ActiveDotStyle {
    fun styleActiveDot(mDrawable: GradientDrawable) {
      mDrawable.setColor(0x66FFFFFF.toInt())
      mDrawable.cornerRadius = 2.5f.dpToPx()
    }
  }

  override fun onAttached() {
    binding.banner.startLoop()
  }

  override fun onDetached() {
    binding.banner.stopLoop()
  }

  fun bindLifecycle(owner: LifecycleOwner) {
    binding.banner.addLifecycle(owner)
  }
}
