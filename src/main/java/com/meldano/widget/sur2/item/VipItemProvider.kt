/*
 * Binds a full-width banner image for a card. onBind reads the bean as a ModuleData.Card, sizes
 * the image from the screen width, loads it with rounded corners and opens the card's url on
 * click. VipHolderFactory supplies the binding inflated for each holder.
 */
package com.meldano.widget.sur2.item

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.meldano.widget.DensityUtils
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.card.ModuleData
import com.meldano.widget.binding.UserVipBinding
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.sur2.SurLy2.BindingItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter
import com.meldano.widget.sur2.SurLy2.ItemType

class VipItemProvider(adapter: ItemAdapter) : BindingItemHolder<UserVipBinding>(
    adapter,
    ItemType.user_vip.value,
    VipHolderFactory
) {


    @SuppressLint("SetTextI18n")
    override fun onBind(
        helper: com.meldano.widget.ktx.ViewBindingHolder<UserVipBinding>, item: Item
    ) {
        val b = (item.bean as? ModuleData.Card) ?: ModuleData.Card(item.bean.obj)
        with(helper.binding) {
            // Screen width minus 24dp
            val imgWidth = (ScreenUtils2.getScreenWidth() - (DensityUtils.getDensity() * 24f + 0.5f).toInt())
            // The 24dp margin is rounded by adding 0.5 before truncating, and the height keeps a
            // 351:60 ratio using integer division. Example: density 3 on a 1080 px screen gives a
            // 72 px margin, width 1008 and height 172.
            ivVip.layoutParams =
                ConstraintLayout.LayoutParams(imgWidth, imgWidth * 60 / 351)
            GlideImageLoader.loadRoundCorner2(context, b.image, ivVip)
            // Ignore repeated clicks within 500 ms
            var lastClickTime = 0L
            // Each bind sets a new listener, so the throttle time starts at zero for every bound
            // card.
            ivVip.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 500L || ivVip is Checkable) {
                    lastClickTime = currentTimeMillis
                    ViewOpenerHelper.openView(context, b.url, "")
                }
            }
        }
    }

    object VipHolderFactory : (LayoutInflater, ViewGroup) -> UserVipBinding {
        override fun invoke(inflater: LayoutInflater, parent: ViewGroup): UserVipBinding {
            // Inflated without attaching to the parent; the RecyclerView adds the view itself.
            return UserVipBinding.inflate(inflater, parent, false)
        }
    }

}
