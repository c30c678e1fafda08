package com.meldano.widget.evvelio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text on a filled circle, used for unread counts.
 */
class BadgeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    var color: Int = 0xffff0000.toInt()
    private val paint by lazy { Paint() }

    override fun onDraw(canvas: Canvas) {
        paint.color = color
        // Circle of radius half the width, drawn first so the text sits on top of it.
        val r = width / 2F
        canvas.drawCircle(r, r, r, paint)
        super.onDraw(canvas)
    }
}
