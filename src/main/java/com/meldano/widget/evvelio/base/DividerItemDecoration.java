/*
 * Draws dividers for a RecyclerView, either as solid rectangles of one color or by stretching a
 * Drawable when one is given. Orientation 1 (vertical) reserves a strip below every item and
 * paints full-width bars in it. Any other value works only under a GridLayoutManager: it reserves
 * a strip to the right of every item except those in the last column and paints full-height bars
 * there. getItemOffsets makes the space and onDraw fills it, so both must use the same
 * dividerSize.
 */
package com.meldano.widget.evvelio.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private int dividerSize = 0;
    private int dividerColor = Color.GRAY;
    private Drawable drawable;
    private Paint paint;

    public DividerItemDecoration(int orientation, int dividerSize, int dividerColor, Drawable drawable) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.dividerColor = dividerColor;
        this.drawable = drawable;
        // The Paint is created only when there is no drawable, and with a drawable the color is
        // never used. A drawable with size 0 falls back to its intrinsic height for vertical
        // lists, or to its intrinsic width otherwise.
        if (drawable == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(this.dividerColor);
            paint.setStyle(Paint.Style.FILL);
        } else {
            if (dividerSize == 0) {
                if (orientation == LinearLayoutManager.VERTICAL) {
                    this.dividerSize = drawable.getIntrinsicHeight();
                } else {
                    this.dividerSize = drawable.getIntrinsicWidth();
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (this.orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            // Non-grid managers get no offset in this orientation. With spanCount 3, positions 2,
            // 5 and 8 give (i+1)%3 == 0 and get no right gap; an item with no adapter position
            // (-1) also gets none.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int i = parent.getChildAdapterPosition(view);
                outRect.set(0, 0, ((i + 1) % spanCount == 0 ? 0 : dividerSize), 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // drawHorizontal paints horizontal bars, which is what a vertical list needs between its
        // rows.
        if (this.orientation == RecyclerView.VERTICAL) {
            drawHorizontal(c, parent, state);
        } else {
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                drawVertical(c, parent, state);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int vLeft = parent.getPaddingLeft();
        int vRight = parent.getMeasuredWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each bar starts just past the child's bottom margin, inside the strip that
            // getItemOffsets reserved, and spans the parent's padded width.
            int vTop = child.getBottom() + params.bottomMargin;
            int vBottom = vTop + dividerSize;
            if (drawable == null) {
                c.drawRect(vLeft, vTop, vRight, vBottom, paint);
            } else {
                drawable.setBounds(vLeft, vTop, vRight, vBottom);
                drawable.draw(c);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int vTop = parent.getPaddingTop();
        int vBottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            // This applies the same last-column rule as getItemOffsets, so no bar is painted where
            // no gap was made.
            if (manager instanceof GridLayoutManager
                    && (parent.getChildAdapterPosition(child) + 1) % ((GridLayoutManager) manager).getSpanCount() == 0) {
                continue;
            }

            int vLeft = child.getRight() + params.rightMargin;
            int vRight = vLeft + dividerSize;
            if (drawable == null) {
                c.drawRect(vLeft, vTop, vRight, vBottom, paint);
            } else {
                drawable.setBounds(vLeft, vTop, vRight, vBottom);
                drawable.draw(c);
            }
        }
    }
}
