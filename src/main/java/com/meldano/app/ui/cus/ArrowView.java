/*
 * Draws a chevron arrow from two stroked lines. Color, stroke width and direction come from XML
 * attributes, and the color can also be changed in code. onMeasure forces a square. onDraw places
 * the lines on a grid of fifths of the width, and mode picks which side the tip is on.
 */
package com.meldano.app.ui.cus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meldano.app.R;

public class ArrowView extends View {
    private Paint paint;

    private int color;

    private int strokeWidth;

    private int mode;

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ArrowView);
            try {
                // Attributes are read by index in R.styleable.ArrowView: 0 is the color, 1 the
                // stroke width and 2 the mode. The defaults are gray, 1dp and mode 1.
                color = arr.getColor(0, Color.GRAY);

                mode = arr.getInt(2, 1);

                strokeWidth = arr.getDimensionPixelSize(1, MenuBar.dpToPx(getContext(), 1.0f));
            } finally {
                arr.recycle();
            }
        }

        // Round caps soften the line ends, including where the two strokes meet at the tip.
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    public void refresh() {
        invalidate();
    }

    /**
     * This only stores the color; call refresh to redraw with it.
     */
    public ArrowView setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);

        // For a 100px view sep is 20, so the strokes run between 20px and 80px from an edge.
        int sep = getWidth() / 5;
        // mode 0..3 selects the direction the arrow points
        switch (mode) {
            // Mode 0 puts the tip at top center, with lines rising from the lower corners. Mode 2
            // mirrors this with the tip at bottom center.
            case 0:
                int width0 = getWidth() / 2;
                canvas.drawLine(0, sep * 4, width0, sep, paint);
                canvas.drawLine(width0, sep, getWidth(), sep * 4, paint);
                break;

            // Mode 1 points right, with the tip at (4*sep, middle). Mode 3 points left, with the
            // tip at (sep, middle). Any other mode draws nothing.
            case 1:
                int height1 = getHeight();
                int height0 = getHeight() / 2;
                canvas.drawLine(sep, 0, sep * 4, height0, paint);
                canvas.drawLine(sep, height1, sep * 4, height0, paint);
                break;

            case 2:
                int width1 = getWidth() / 2;
                int height2 = getWidth();
                canvas.drawLine(0, sep, width1, sep * 4, paint);
                canvas.drawLine(width1, sep * 4, height2, sep, paint);
                break;

            case 3:
                int height3 = getHeight() / 2;
                canvas.drawLine(sep, height3, 4 * sep, 0, paint);
                canvas.drawLine(sep, height3, sep * 4, getHeight(), paint);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure mode is ignored, and the smaller of the two offered sizes is used for both
        // sides. The view is therefore square, and the width-based steps also fit the height.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        setMeasuredDimension(size, size);
    }
}
