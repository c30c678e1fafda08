/*
 * Builds the home feed's news banner row. It inflates the container, makes it span the whole grid
 * width, styles the banner and gives it a vertical pager. NewsTopsItemBinder binds each page,
 * while NewsTopsDataBinder feeds each NewsTops entity's items into the banner. Looping follows the
 * holder's attachment to the window: it starts on attach and stops on detach. observeLifecycle
 * also hands a LifecycleOwner to the banner.
 */
package com.meldano.app.ui.home

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.meldano.app.binding.BannerNewsTopsBinding
import com.meldano.app.binding.RolllayoutContainerBinding
import com.meldano.app.ui.home.FmHomeFindAdapter.Entity
import com.evvelio.alibx.BannerAdapter
import com.evvelio.alibx.BaseViewHolderVB
import com.evvelio.alibx.createGradientDrawable
import com.evvelio.alibx.getLayoutInflater

open class NewsTopsHolder(parent: ViewGroup) : BaseViewHolderVB<Entity.NewsTops, RolllayoutContainerBinding>(
    RolllayoutContainerBinding.inflate(parent.getLayoutInflater(), parent, false)
        .also { vb ->
            (vb.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
            /**
             * The drawable is built per holder, so styling one banner's background does not affect
             * another's.
             */
            vb.banner.background = createGradientDrawable { BannerBackgroundStyler(this) }
            /**
             * Pages slide vertically, so headlines scroll up and down instead of sideways.
             */
            vb.banner.viewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL
            vb.banner.setAdapter(object : BannerAdapter<List<Entity.NewsTopsItems>, BaseViewHolderVB<List<Entity.NewsTopsItems>, BannerNewsTopsBinding>>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderVB<List<Entity.NewsTopsItems>, BannerNewsTopsBinding>
                        = BaseViewHolderVB(BannerNewsTopsBinding.inflate(parent.getLayoutInflater(), parent, false), NewsTopsItemBinder)

                override fun onBindViewHolder2(holder: BaseViewHolderVB<List<Entity.NewsTopsItems>, BannerNewsTopsBinding>, position: Int) {
                    // If datas is null or empty the page is left unbound instead of calling bind
                    // with nothing.
                    if (datas.isNullOrEmpty()) return
                    holder.bind(datas, position)
                }
            }, useIndicator = false)
        },
    NewsTopsDataBinder
) {
    // The loop only runs while the row is attached, so banners that have scrolled off screen stop
    // advancing.
    override fun onAttached() {
        vb.banner.startLoop()
    }

    override fun onDetached() {
        vb.banner.stopLoop()
    }

    fun observeLifecycle(owner: LifecycleOwner) {
        vb.banner.addLifecycle(owner)
    }
}
