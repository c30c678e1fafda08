/*
 * Builds a centered, vertical empty-state view whose single button starts hidden and can be given
 * a label and a click action, with clicks throttled to at most one every 500 ms.
 */
package com.meldano.app.ui.cus

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.meldano.app.binding.EmptyViewOrganBinding

class EmptyView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    val vb: EmptyViewOrganBinding by lazy {
        EmptyViewOrganBinding.inflateInto(LayoutInflater.from(context), this)
    }
    init {
        gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
        // Reading vb here triggers the lazy inflation, so the layout is added to this view during
        // construction.
        vb.modifyButton.visibility = View.GONE
    }

    fun setEmptyText(s: String?, lis: () -> Unit): EmptyView2 {
        // A null text keeps the button hidden, and any non-null text, even an empty one, shows it.
        vb.modifyButton.visibility = if(s == null) View.GONE else View.VISIBLE
        vb.modifyButton.setText("${s}")
        val button: View = vb.modifyButton
        // 500毫秒内的重复点击不响应
        var lastClickTime = 0L
        button.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime > 500L) {
                lastClickTime = currentTimeMillis
                lis()
            }
        }
        return this
    }

    fun setRetryListener(lis: () -> Unit): EmptyView2 {
        // Replaces any listener set by setEmptyText while keeping the button's current text and
        // visibility.
        val button: View = vb.modifyButton
        // 500毫秒内的重复点击不响应
        var lastClickTime = 0L
        button.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime > 500L) {
                lastClickTime = currentTimeMillis
                lis()
            }
        }
        return this
    }

}
