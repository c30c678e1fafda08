/*
 * Draws divider strips between RecyclerView items and reserves matching gaps for them. The
 * constructor uses a fill Paint when no drawable is given. With a drawable it keeps the drawable
 * and, if the size is 0, takes the size from its intrinsic height or width. getItemOffsets
 * reserves dividerSize below each item in vertical mode, or otherwise to the right of each grid
 * item outside the last column. onDraw paints into the same gaps. Outside vertical mode, nothing
 * is reserved or drawn unless the layout manager is a GridLayoutManager.
 */
package com.meldano.app.evvelio.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分割线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private Paint dividerPaint;
    /**
     * orientation is only compared with RecyclerView.VERTICAL, so any other value, such as 2,
     * takes the horizontal grid path.
     */
    private int dividerSize = 0, dividerColor = 0xff888888, orientation;

    public DividerDecoration(int orientation, int dividerSize, int dividerColor, Drawable divider) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.dividerColor = dividerColor;
        this.divider = divider;

        // With a drawable the paint stays null, but both draw methods test divider first, so the
        // paint is only used when it exists.
        if (null == divider) {
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(this.dividerColor);
            dividerPaint.setStyle(Paint.Style.FILL);
        } else if (dividerSize == 0) {
            if (orientation == RecyclerView.VERTICAL) {
                this.dividerSize = divider.getIntrinsicHeight();
            } else {
                this.dividerSize = divider.getIntrinsicWidth();
            }
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // The strip starts below the child's bottom margin and spans the padded width. For
            // example, bottom 200, margin 8 and size 2 give a strip from 208 to 210.
            int top = childView.getBottom() + layoutParams.bottomMargin;
            int bottom = top + dividerSize;
            if (null == divider) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            } else {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    /**
     * Mirrors drawVertical: draws a strip to the right of each child not in the last grid column,
     * past its right margin, over the padded height.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            // Skips the last column. With spanCount 3, adapter positions 2, 5 and 8 give (i+1)%3
            // == 0, which matches the zero right offset set in getItemOffsets.
            if (manager instanceof GridLayoutManager
                    && (parent.getChildAdapterPosition(childView) + 1) % ((GridLayoutManager) manager).getSpanCount() == 0) {
                continue;
            }
            int left = childView.getRight() + layoutParams.rightMargin;
            int right = left + dividerSize;
            if (null == divider) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            } else {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The super call zeroes outRect, so a non-vertical decoration on a layout manager other
        // than GridLayoutManager gets no offset.
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int i = parent.getChildAdapterPosition(view);
                outRect.set(0, 0, (i + 1) % spanCount == 0 ? 0 : dividerSize, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent, state);
        } else {
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                drawHorizontal(c, parent, state);
            }
        }
    }
}
