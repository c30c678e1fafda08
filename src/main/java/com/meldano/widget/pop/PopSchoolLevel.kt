/*
 * Shows a bottom sheet where the user picks one course category from a wheel and confirms it. The
 * constructor inflates the layout, seeds the current id and name from the list, fills the wheel,
 * and keeps both fields in step with each wheel change. Confirm passes the current id and name to
 * the callback and then closes the sheet.
 */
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
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PopSchoolLevel(context: Context, list: List<CourseCategory>?, selectedId: String?, lis: (id: String?, name: String?) -> Unit) :
    BasePop(context) {

    lateinit var viewBinding: PopSchoolLevelBinding
    private var schoolId: String? = null
    private var schoolName: String? = null

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        // Tapping outside the sheet does not close it.
        setOutSideDismiss(false)
        bindDismissClicks(R.id.tv_cancel)
        // viewBinding is only assigned in createContentView, so it must have run before this line
        // reads it.
        val confirmView = viewBinding.tvConfirm
        var lastClickTime = 0L
        // Ignore repeated clicks within 500 ms
        confirmView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable confirm view skips the time check entirely.
            if (currentTimeMillis - lastClickTime > 500L || confirmView is Checkable) {
                lastClickTime = currentTimeMillis
                // The callback runs before dismiss, so it gets the values the wheel held at that
                // moment.
                lis(schoolId, schoolName)
                dismiss()
            }
        }

        if (list != null) {
            // If several items share the selected id, the last one wins; with no match the first
            // item is used. An empty list leaves both fields null, so confirm reports null, null.
            val selectedItem = list.lastOrNull { selectedId == it.id } ?: list.getOrNull(0)
            if (selectedItem != null) {
                schoolId = selectedItem.id
                schoolName = selectedItem.name
            }
        }

        viewBinding.wheelView.apply {
            initPicker()
            var defaultIndex = 0
            val datas = ArrayList<String>()
            // defaultIndex ends on the last matching index, which agrees with the lastOrNull pick.
            // For ids [a, b, a] with a selected, that is index 2.
            list?.forEachIndexed { index, it ->
                datas.add(it.name.toString())
                if (selectedId == it.id) {
                    defaultIndex = index
                }
            }
            setOptionsData(datas)
            // If opt is null, the wheel keeps its own start position while the fields still hold
            // the pick from above.
            opt?.setSelectOptions(defaultIndex)
            // Wheel indexes line up with list positions because datas was built in list order.
            setLis { index, _, _ ->
                schoolId = list?.get(index)?.id
                schoolName = list?.get(index)?.name
            }
        }
    }

    private fun createContentView(): View {
        viewBinding = PopSchoolLevelBinding.inflate(LayoutInflater.from(context))
        return viewBinding.getRoot()
    }

    /**
     * The sheet slides up from the bottom to show and back down to dismiss.
     */
    override fun onCreateShowAnimation(w: Int, h: Int): Animation? =
        AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()

    override fun onCreateDismissAnimation(w: Int, h: Int): Animation? =
        AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
}
