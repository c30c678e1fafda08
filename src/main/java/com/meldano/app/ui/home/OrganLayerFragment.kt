/*
 * Hosts one LayerOrgan view inside this fragment's content container and relays page show and hide
 * to the layer's onResume and onPause. initView reuses the same layer when the view is recreated.
 */
package com.meldano.app.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import com.meldano.app.binding.FmHomeOrganBinding
import com.meldano.app.ui.base.BaseBindingFragment
import com.meldano.app.ui.reference.LayerOrgan

/*
 * 机构专区
 */
class OrganLayerFragment : BaseBindingFragment<FmHomeOrganBinding>(), HomeFragment.Companion.PageVisibility {
    private var organLayer: LayerOrgan? = null

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean) =
        FmHomeOrganBinding.inflate(inflater, container, attachToRoot)

    override fun show() {
        organLayer?.onResume()
    }

    override fun hide() {
        organLayer?.onPause()
    }

    override fun initView() {
        if (organLayer == null) organLayer = context?.let { LayerOrgan(it) } // 创建
        // Detaching the layer from any earlier parent comes first, since Android refuses to add a
        // view that already has a parent.
        organLayer?.apply {
            (parent as? ViewGroup)?.removeView(organLayer)
        }
        binding?.contentView?.addView(organLayer)
    }
}
