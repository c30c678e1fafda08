/*
 * Hosts a single ReferenceView inside the ly_root frame and forwards page selection and hiding to
 * its onShow and onHide.
 */
package com.meldano.app.ui.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.meldano.app.R
import com.meldano.app.ui.reference.ReferenceFragment
import com.meldano.app.ui.reference.ReferenceView

class YunketangFragment : Fragment(R.layout.fm_beikao_yunketang), ReferenceFragment.Companion.SelectablePage {
    private var yunketangView: ReferenceView? = null

    override fun onSelected() {
        yunketangView?.onShow()
    }

    override fun hide() {
        yunketangView?.onHide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (yunketangView == null) {
            yunketangView = ReferenceView(view.context)
        }

        // The view outlives view recreation, so it is first detached from any old parent, because
        // addView throws if the child already has one.
        yunketangView?.let { yt ->
            if (yt.parent != null && yt.parent is ViewGroup) {
                (yt.parent as ViewGroup).removeView(yt)
            }
        }

        this.view?.findViewById<FrameLayout>(R.id.ly_root)?.addView(yunketangView)
    }
}
