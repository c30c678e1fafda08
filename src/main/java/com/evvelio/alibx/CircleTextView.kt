/*
 * Text view that paints a filled, anti-aliased circle in its color, then draws the text over it.
 */
package com.evvelio.alibx

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CircleTextView(context: Context, attr: AttributeSet? = null, style: Int = 0) : AppCompatTextView(context, attr, style) {

    private var color = Color.RED
    private val paint: Lazy<Paint> = lazy { Paint() }
    fun getColor(): Int = color
    fun setColor(color: Int) { this.color = color }

    override fun onDraw(canvas: Canvas) {
        paint.value.color = color
        paint.value.isAntiAlias = true
        // The circle is centered at (r, r), where r is half the width, so it fits a square view;
        // in a taller view it sits at the top.
        val r: Float = width / 2.0f
        canvas.drawCircle(r, r, r, paint.value)
        super.onDraw(canvas)
    }

}
