package com.meldano.widget.pop

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.Checkable
import com.meldano.widget.R
import com.meldano.widget.binding.PopSchoolLevelBinding
import com.meldano.widget.course.CourseCategory
import razerdp.util.animation.c_2
import razerdp.util.animation.e_2

/**
 * The confirm callback receives the chosen id and name, which are null when the list is null or
 * empty.
 */
class PopSchoolLevel(context: Context, list: List<CourseCategory>?, selectedId: String?, lis: (id: String?, name: String?) -> Unit) :
    BasePop(context) {

    lateinit var viewBinding: PopSchoolLevelBinding
    private var schoolId: String? = null
    private var schoolName: String? = null

    init {
        Y(Gravity.BOTTOM)
        W(false)
        g0(R.id.tv_cancel)
        // viewBinding is only assigned in t(), so t() must have run before this line reads it.
        val confirmView = viewBinding.tvConfirm
        var lastClickTime = 0L
        // Ignore repeated clicks within 500 ms
        confirmView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view skips the 500 ms check and fires on every click.
            if (currentTimeMillis - lastClickTime > 500L || confirmView is Checkable) {
                lastClickTime = currentTimeMillis
                lis(schoolId, schoolName)
                d()
            }
        }

        if (list != null) {
            val firstItem = list.getOrNull(0)
            if (firstItem != null) {
                schoolId = firstItem.id
                schoolName = firstItem.name
            }
        }

        viewBinding.wheelView.apply {
            initPicker()
            // Stays 0 when nothing matches; if several ids match, the last one wins.
            var defaultIndex = 0
            val datas = ArrayList<String>()
            list?.forEachIndexed { index, it ->
                datas.add(it.name.toString())
                if (selectedId == it.id) {
                    defaultIndex = index
                }
            }
            setItems(datas)
            opt?.F(defaultIndex)
            setLis { index, _, _ ->
                schoolId = list?.get(index)?.id
                schoolName = list?.get(index)?.name
            }
        }
    }

    override fun t(): View {
        viewBinding = PopSchoolLevelBinding.inflate(LayoutInflater.from(h()))
        return viewBinding.getRoot()
    }

    override fun v(w: Int, h: Int): Animation? =
        c_2.a().c(e_2.t).d()

    override fun z(w: Int, h: Int): Animation? =
        c_2.a().c(e_2.p).d()
}
