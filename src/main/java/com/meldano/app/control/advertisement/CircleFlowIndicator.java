/*
 * Draws one dot per real item of a ViewFlow and fills the dot of the current item, taking the
 * count from the flow's getViewsCount. The flow calls onViewSwitched after each switch. The
 * position is reduced modulo the count, so an endless adapter still lands on a dot. Scroll
 * callbacks are ignored, so the dots change only on a switch.
 */
package com.meldano.app.control.advertisement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow: one dot per real item (the flow's side buffer), the dot of the
 * current item filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private ViewFlow viewFlow;
    private int currentIndex = 0;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float spacing;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 6 * density;
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(0x66FFFFFF);
    }

    @Override
    public void setViewFlow(ViewFlow flow) {
        // Re-measured because the dot count, and so the width, comes from the flow.
        this.viewFlow = flow;
        requestLayout();
        invalidate();
    }

    private int count() {
        return viewFlow == null ? 0 : viewFlow.getViewsCount();
    }

    @Override
    public void onViewSwitched(View view, int position) {
        int count = count();
        // With 4 real items, position 9 of an endless adapter marks dot 1. With no count, index 0
        // is kept.
        currentIndex = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        // Width is count diameters plus the gaps between them, plus padding. Three dots at density
        // 2 (radius 6, spacing 12) give 36 + 24 = 60 px before padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        // With one item or none, nothing is drawn, although onMeasure still reserves the space.
        if (count <= 1) return;
        float total = count * 2 * radius + (count - 1) * spacing;
        // Centres the row of dots within the padded area.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + radius + i * (2 * radius + spacing);
            canvas.drawCircle(cx, cy, radius, i == currentIndex ? activePaint : inactivePaint);
        }
    }
}
