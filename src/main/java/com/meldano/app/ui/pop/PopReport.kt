/*
 * Shows a bottom list popup that first lists the given menu strings. When the entry named 举报 is
 * tapped, the same list is swapped to the category entries. Any other entry passes its Category to
 * the click callback and closes the popup. useTopAnimation controls the show animation: when true,
 * the popup slides in from the bottom, and when false the base class animation is used.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.meldano.app.R
import com.meldano.app.bean.Category
import com.meldano.app.evvelio.PRecyclerView
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 * 将底部弹窗
 */
class PopReport(context: Context?, menus:List<String>, category:List<Category>?, click: (Category) -> Unit) : BasePop(context) {
    /**
     * Read each time the show animation is created. Init sets it to true after loading the menu,
     * and a non-swapping item click resets it before dismissing.
     */
    private var useTopAnimation = false

    init {
        setContentView(createContentView())
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        bindDismissClicks(R.id.tv_cancel)
        val prv = findViewById(R.id.prv) as PRecyclerView
        val adapter = prv.setAdapterSup(Category(), R.layout.pop_report_item){
            val tvName = it.holder.itemView as TextView
            // Only an entry whose name equals that literal is styled red and bold, and all other
            // entries are blue with normal weight.
            val isCancel = it.item?.name=="举报"
            val c = it.item
            tvName.setText(c?.name)
            tvName.setTextColor(Color.parseColor(if (isCancel) "#FE4A4A" else "#0A84FF"))
            tvName.setTypeface(Typeface.defaultFromStyle(if (isCancel) Typeface.BOLD else Typeface.NORMAL))
            tvName.setOnClickListener(object : View.OnClickListener {
                private var clickTime: Long = 0
                override fun onClick(v: View) {
                    val time = System.currentTimeMillis()
                    if (time - clickTime > 500) {
                        clickTime = time
                        // Tapping that entry replaces the list data with category instead of
                        // closing the popup.
                        if (isCancel){
                            prv.setNewData(category)
                        }else{
                            val c = it.item
                            if (c != null) {
                                click.invoke(c)
                            }
                            useTopAnimation = false
                            dismiss()
                        }
                    } else {
                        return
                    }
                }

            })
        }
        // Each menu string becomes a Category through its single-argument constructor and fills
        // the adapter returned by setAdapterSup.
        val list = menus.map { Category(it) }
        adapter.setNewInstance(list.toMutableList())
        useTopAnimation = true
    }

    private fun createContentView(): View {
        val view = createPopupById(R.layout.pop_report)
        return view
    }

    /**
     * Falls back to the base class animation whenever the flag is false.
     */
    override fun onCreateShowAnimation(width: Int, height: Int): Animation {
        if (useTopAnimation){
            return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow()
        }
        return super.onCreateShowAnimation(width, height)
    }

    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM)
            .toDismiss()
    }
}
