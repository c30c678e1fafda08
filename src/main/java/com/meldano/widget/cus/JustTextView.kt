/*
 * Draws single-line text spread across a target width. The first character sits at the left edge,
 * the last ends at the width, and the middle ones are spaced evenly between them. measureTextWidth
 * sets that width from the widest of several strings. The same width is also applied to the layout
 * params, so labels measured with the same strings line up.
 */
package com.meldano.widget.cus

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.max

/**
 * 支持两端对齐的 TextView
 */
class JustTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Target width in pixels. Zero or less turns off the spreading.
     */
    private var maxW = 0f


    /**
     * An empty s leaves everything unchanged. Otherwise the width becomes the widest of s and the
     * non-empty others, and s becomes the text.
     */
    fun measureTextWidth(s: String?, vararg others: String?): Float {
        if (s.isNullOrEmpty()) {
            return maxW
        }
        val paint = Paint().apply {
            textSize = this@JustTextView.textSize
        }
        setMaxW(paint.measureText(s))

        others.forEach {
            if (!it.isNullOrEmpty()) {
                setMaxW(max(paint.measureText(it), getMaxW()))
            }
        }

        text = s
        return maxW
    }

    fun getMaxW(): Float {
        return maxW
    }


    /**
     * Needs existing layoutParams. A zero value resets maxW but leaves the layout width as it was.
     */
    fun setMaxW(value: Float) {
        if (value != 0f) {
            layoutParams.width = value.toInt()
        }
        maxW = value
    }


    override fun onDraw(canvas: Canvas) {
        paint.color = currentTextColor

        val width = paint.measureText(text.toString())

        // Plain drawing is used when no width is set, the text already fills it, or there is at
        // most one character.
        if (maxW <= 0 || width >= maxW || text.length < 2) {
            super.onDraw(canvas)
            return
        }
        // Number of gaps. For maxW 100, text width 70 and 4 characters, there are 3 gaps, so d is
        // 10.
        val size = text.length - 1
        //按设置的宽度计算每个间隔的额外宽度
        val d = (maxW - width) / size
        //计算每个字符占位的宽度
        val widths = mutableListOf<Float>()
        text.forEach {
            val w = paint.measureText(it.toString())
            widths.add(w)
        }
        //遍历字符
        text.forEachIndexed { index, c ->
            when (index) {
                0 -> canvas?.drawText(c.toString(), 0f, baseline.toFloat(), paint)
                size -> canvas?.drawText(
                    c.toString(),
                    getMaxW() - paint.measureText(c.toString()),
                    baseline.toFloat(),
                    paint
                )

                else -> { //中间的排布 = 上一个部分的宽度 + 间隔
                    var w = 0f
                    widths.forEachIndexed { i, f ->
                        if (i < index) w += f
                    }
                    // x is the summed width of the earlier characters plus d per gap. In the
                    // example, index 2 is drawn at w0 + w1 + 20.
                    canvas?.drawText(c.toString(), w + d * index, baseline.toFloat(), paint)
                }
            }
        }

    }
}
