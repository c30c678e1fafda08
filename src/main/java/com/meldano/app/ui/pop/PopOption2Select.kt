/*
 * Shows a single-choice list popup, three fifths of the screen tall, that slides in from the top
 * and closes on back. Tapping the container dismisses it. Tapping a row dismisses it and passes
 * that row's id and name to lis, both null when the row holds no item.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import com.meldano.app.R
import com.meldano.app.binding.Options2SelectBinding
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.lesson.course.OptionGroup
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 * [选项: 单选]
 */
class PopOption2Select(context: Context?, list: MutableList<OptionGroup.OptionItem>?, lis: (String?, String?) -> Unit) :
    BasePop(context) {
    private var binding: Options2SelectBinding? = null

    init {
        setContentView(createContentView())
        setBackPressEnable(true)
        // Integer division runs before the multiplication, so a 2400 px screen gives 480 * 3 =
        // 1440 px.
        height = ScreenUtils2.getScreenHeight() / 5 * 3

        binding?.container?.let { container ->
            // ignore repeated clicks within 500 ms
            var lastClickTime = 0L
            container.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 500L) {
                    lastClickTime = now
                    dismiss()
                }
            }
        }
        binding?.recyclerView?.setAdapterSup(OptionGroup.OptionItem(), R.layout.item_pop_option2_select) {
            val f = it.item
            // The select icon is hidden only for a present, unselected item, so it shows for the
            // selected item and for a row with no item.
            val itemView = it.holder.setText(R.id.tv_title, f?.name).setGone(R.id.iv_select, f != null && !f.isSelected)
                .itemView
            var lastClickTime = 0L
            itemView.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 500L) {
                    lastClickTime = now
                    dismiss()
                    lis(f?.id, f?.name)
                }
            }
        }?.setNewInstance(list)
    }


    override fun onCreateShowAnimation(width: Int, height: Int): Animation =
        AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_TOP).toShow()

    private fun createContentView(): View = Options2SelectBinding.inflate(LayoutInflater.from(context))
        .also { binding = it }
        .root
}
