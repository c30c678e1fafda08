/*
 * Bottom sheet menu that lists string options as centered, tappable rows in a RecyclerView. The
 * plain strings are wrapped as Category items. Tapping a row passes its Category to the callback
 * and closes the dialog. The one exception is a row whose name equals the fixed report label: it
 * replaces the adapter's data with the reports list, so the same dialog shows a second level of
 * choices. Each row view is built once per holder and restyled on every bind.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.meldano.app.bean.Category
import com.meldano.app.binding.ReportPopBinding
import com.evvelio.alibx.BaseAdapter
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.IDialog.Dialog
import com.evvelio.alibx.InflaterHelper
import com.evvelio.alibx.SimpleAdapter
import com.evvelio.alibx.SystemBarHelper
import com.evvelio.alibx.ViewAnimators
import com.evvelio.alibx.addClickEffect
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.onClick

class DialogReport(context: Context?, menus: List<String>, reports: List<Category>, lis: (Category) -> Unit) : Dialog(context) {

    private val binding: ReportPopBinding by lazy { ReportPopBinding.inflate(InflaterHelper.inflater(container), container, false) }

    init {
        setContentView(binding.root)
        SystemBarHelper.addNavigationBarMargin(binding.root)
        binding.tvCancel.setOnClickListener { dismiss() }
        setShowAnimation { ViewAnimators.slideInFromBottom(it) }
        setDismissAnimation { ViewAnimators.slideOutToBottom(it) }

        binding.prv.layoutManager = LinearLayoutManager(context)
        // SimpleAdapter receives a factory that creates the row view and its holder; the trailing
        // setData supplies the first-level menu.
        binding.prv.adapter = SimpleAdapter { parent ->
            val tv = TextView(parent.context).apply {
                // Each row is full width and 60dp tall.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(60f))
                textSize = 18f
                // Default style for a fresh row only; the bind step below rewrites the color and
                // typeface every time.
                setTextColor(0xFF0A84FF.toInt())
                gravity = Gravity.CENTER
                addClickEffect()
            }
            BaseViewHolder2<Category, TextView>(tv) { view, entity ->
                view.text = entity.name
                // The check compares the displayed name with a fixed literal, so it fires for any
                // item with that name, including items from reports.
                val isReport = entity.name == "举报"
                // Views are recycled, so both color and typeface are set on each bind; otherwise a
                // row reused after the report item would stay red and bold.
                view.setTextColor(if (isReport) 0xFFFE4A4A.toInt() else 0xFF0A84FF.toInt())
                view.typeface = Typeface.defaultFromStyle(if (isReport) Typeface.BOLD else Typeface.NORMAL)
                view.onClick {
                    if (isReport) {
                        // show the report options in place of the menu
                        (binding.prv.adapter as BaseAdapter<Category>).setData(reports as MutableList<Category>)
                    } else {
                        // Ordinary items reach the callback first, and only then does the dialog
                        // close.
                        lis(entity)
                        dismiss()
                    }
                }
            }
        }.apply { setData(menus.map { Category(it) } as MutableList<Category>) }
    }
}
