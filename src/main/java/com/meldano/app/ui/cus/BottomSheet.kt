package com.meldano.app.ui.cus

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Sheet of text rows rising from the bottom; picking a row closes it and reports the row.
 */
class BottomSheet(context: Context) : BottomSheetDialog(context) {

    /**
     * Shows the sheet with one row per item.
     */
    fun setActionItems(items: List<String>, listener: BsItemSelectListener) {
        val density = context.resources.displayMetrics.density
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        items.forEachIndexed { position, item ->
            list.addView(TextView(context).apply {
                text = item
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(0xFF333333.toInt())
                val padding = (14 * density).toInt()
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    dismiss()
                    listener.onSelect(position)
                }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        list.addView(TextView(context).apply {
            text = "取消"
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(0xFF999999.toInt())
            val padding = (14 * density).toInt()
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dismiss() }
        })
        setContentView(ScrollView(context).apply { addView(list) })
        show()
    }
}
