/*
 * Builds a vertical, centered LinearLayout holding a single image view that Glide fills from the
 * loading_ mipmap.
 */
package com.meldano.app.ui.cus

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.meldano.app.R
import com.meldano.app.utils.ToolbarUtil

class StateLayoutLoading @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        AppCompatImageView(context).also {
            // Width is 78 times ToolbarUtil.getDensity(), rounded to nearest: with 3.0,
            // 78*3+0.5=234.5 truncates to 234; height follows the image.
            it.layoutParams = LayoutParams(
                (ToolbarUtil.getDensity() * 78 + 0.5f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
            )
            Glide.with(it).load(R.mipmap.loading_).into(it)
            addView(it)
        }
    }
}
