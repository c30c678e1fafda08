/*
 * Hosts one LayerTeacher view in the fragment's content container and relays page visibility to
 * markVisible and markHidden. Show and hide do nothing until initView has created the layer.
 */
package com.meldano.app.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import com.meldano.app.binding.FmHomeTeacherBinding
import com.meldano.app.ui.base.BaseBindingFragment
import com.meldano.app.ui.reference.LayerTeacher

/*
 * 助教专区
 */
class TeacherLayerFragment : BaseBindingFragment<FmHomeTeacherBinding?>(), HomeFragment.Companion.PageVisibility {
    /**
     * This field survives view recreation, so initView moves the same layer into the new container
     * instead of building another.
     */
    private var teacherLayer: LayerTeacher? = null

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean) =
        FmHomeTeacherBinding.inflate(inflater, container, attachToRoot)

    override fun show() {
        teacherLayer?.markVisible()
    }

    override fun hide() {
        teacherLayer?.markHidden()
    }

    override fun initView() {
        if (teacherLayer == null) teacherLayer = context?.let { LayerTeacher(it) } // 创建
        // The layer is removed from its old container first, because a view with a parent cannot
        // be added elsewhere.
        teacherLayer?.apply {
            (parent as? ViewGroup)?.removeView(teacherLayer)
        }
        binding?.contentView?.addView(teacherLayer)
    }

}
