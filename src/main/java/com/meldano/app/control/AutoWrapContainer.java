/*
 * Lays out clickable school-name tags in rows that wrap to the container width. setTags rebuilds
 * one inflated tag view per SchoolItem, and each tag's click goes to the listener from
 * setEventListener. onMeasure measures and places the children to find the total height. onLayout
 * then repeats the same row breaking with the final width.
 */
package com.meldano.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.ui.reference.AcyTargetSchool;
import com.meldano.app.utils.CommonUtils;

import java.util.ArrayList;

public class AutoWrapContainer extends ViewGroup {

    public interface AutoWrapTagClickListener {
        void onTagClick(AcyTargetSchool.SchoolItem tag);
    }

    /**
     * These are the gaps between tags in a row and between rows, each 10dp converted to pixels.
     */
    private int horizontalSpace;
    private int verticalSpace;
    private ArrayList<AcyTargetSchool.SchoolItem> tags;
    private AutoWrapTagClickListener listener;

    public AutoWrapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpacing();
    }

    private void initSpacing() {
        horizontalSpace = CommonUtils.dpToPx(10.0F);
        verticalSpace = CommonUtils.dpToPx(10.0F);
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;

        int viewCount = getChildCount();
        int maxWidth = getWidth();
        int lineHeight = 0;
        int lineCount = 0;
        for (int i = 0; i < viewCount; i++) {
            View childView = getChildAt(i);
            int w = childView.getMeasuredWidth();
            int h = childView.getMeasuredHeight();

            // A gap counts only between tags on the same row. Example with width 300 and a 10px
            // gap: tags of 120, 120 and 80 go at 0 and 130, then 250 + 10 + 80 = 340 > 300 moves
            // the third tag to a new row.
            if (left + (lineCount > 0 ? horizontalSpace : 0) + w > maxWidth) {
                // The next row starts below the tallest tag of the row just finished.
                top += lineHeight + verticalSpace;
                lineHeight = 0;
                left = 0;
                lineCount = 0;
            }

            if (lineCount > 0)
                left += horizontalSpace;
            childView.layout(left, top, left + w, top + h);
            left += w;
            lineCount++;
            if (h > lineHeight)
                lineHeight = h;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass takes the width from the spec; only the height is worked out here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int top = 0;
        int left = 0;

        int viewCount = getChildCount();
        int lineCount = 0;
        int lineHeight = 0;
        for (int i = 0; i < viewCount; i++) {
            View childView = getChildAt(i);
            // Each child is measured against this container's own specs.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int w = childView.getMeasuredWidth();
            int h = childView.getMeasuredHeight();

            if (left + (lineCount > 0 ? horizontalSpace : 0) + w > width) {
                top += lineHeight + verticalSpace;
                lineHeight = 0;
                left = 0;
                lineCount = 0;
            }

            if (lineCount > 0)
                left += horizontalSpace;
            // Children are placed here too; onLayout places them again by the same rules.
            childView.layout(left, top, left + w, top + h);
            left += w;
            lineCount++;
            if (h > lineHeight)
                lineHeight = h;
        }

        // The height ends at the bottom of the last row, and is 0 when there are no tags.
        setMeasuredDimension(width, top + lineHeight);
    }

    public void setEventListener(AutoWrapTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(ArrayList<AcyTargetSchool.SchoolItem> items) {
        tags = items;
        // Old tags go first; a null list leaves the container empty.
        this.removeAllViews();
        for (int i = 0; tags != null && i < tags.size(); i++) {
            final AcyTargetSchool.SchoolItem school = tags.get(i);
            // Passing this container as parent without attaching lets the tag's layout_width and
            // layout_height be read.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fg_target_school_tag, this, false);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.tv_content);
                textView.setText(school.name);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so setEventListener may be called
                        // before or after setTags.
                        if (listener != null) {
                            listener.onTagClick(school);
                        }
                    }
                });
                this.addView(view);
            }

        }

    }
}
