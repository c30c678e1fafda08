/*
 * Places whatever views setViews supplies in rows that wrap to the layout width. The gaps come
 * from XML attributes or 10dp defaults. onMeasure measures each child and walks the rows to get
 * the height. onLayout walks them again with the real width and positions each child.
 */
package com.meldano.app.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meldano.app.R;
import com.meldano.app.utils.CommonUtils;

import java.util.List;

/**
 * A layout of controls which orders the controls automatically.
 */
public class AutoWrapLayout extends ViewGroup {

    private int horizontalSpace;
    private int verticalSpace;

    public AutoWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        horizontalSpace = CommonUtils.dpToPx(10.0F);
        verticalSpace = CommonUtils.dpToPx(10.0F);

        if (attrs != null) {
            // Index 0 of the styleable gives the horizontal gap and index 1 the vertical gap. Zero
            // or missing values keep the 10dp defaults.
            TypedArray ar = getContext().obtainStyledAttributes(attrs, R.styleable.AutoWrapLayout);

            int space1 = ar.getDimensionPixelSize(0, 0);
            if (space1 > 0)
                horizontalSpace = space1;

            int space2 = ar.getDimensionPixelSize(1, 0);
            if (space2 > 0)
                verticalSpace = space2;

            // A TypedArray must be recycled once it has been read.
            ar.recycle();
        }
    }

    /**
     * Builds plain ViewGroup params with no margins.
     */
    public ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }

    public void setViews(List<View> views) {
        this.removeAllViews();
        if (views != null && !views.isEmpty()) {
            for (View v : views) {
                this.addView(v);
            }
        }

        // Marks this view so that its next layout pass measures it again.
        this.forceLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;

        int viewCount = getChildCount();
        int maxWidth = getWidth();
        int lineHeight = 0;
        for (int i = 0; i < viewCount; i++) {
            View childView = getChildAt(i);
            int w = childView.getMeasuredWidth();
            int h = childView.getMeasuredHeight();

            // Start a new line if the current line can not hold the view further.
            if (left + w > maxWidth) {
                // A gap follows every child, so left already includes one trailing gap when it is
                // tested. Example with width 300 and 10px gaps: 120 then 120 leave left at 260,
                // and 260 + 80 > 300 sends an 80-wide child to x 0 on the next row.
                top += lineHeight + verticalSpace;
                childView.layout(0, top, 0 + w, top + h);
                // The wrapped child opens the new row, so left and lineHeight start from that
                // child alone.
                left = 0 + w + horizontalSpace;
                lineHeight = h;
                continue;
            }

            childView.layout(left, top, left + w, top + h);
            left += w + horizontalSpace;
            if (h > lineHeight)
                lineHeight = h;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int top = 0;
        int left = 0;

        int viewCount = getChildCount();
        int lineHeight = 0;
        for (int i = 0; i < viewCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int w = childView.getMeasuredWidth();
            int h = childView.getMeasuredHeight();

            // Start a new line if the current line can not hold the view further.
            if (left + w > width) {
                top += lineHeight + verticalSpace;
                left = 0 + w + horizontalSpace;
                lineHeight = h;
                continue;
            }

            left += w + horizontalSpace;
            if (h > lineHeight)
                lineHeight = h;
        }

        // The height covers all rows plus one extra pixel.
        setMeasuredDimension(width, top + lineHeight + 1);
    }

    public void setHorizontalSpace(int hSpace) {
        // Both setters take pixels and request a new layout to apply them.
        horizontalSpace = hSpace;
        requestLayout();
    }

    public void setVerticalSpace(int vSpace) {
        verticalSpace = vSpace;
        requestLayout();
    }
}
