/*
 * Shows a post's tags as cards in rows that wrap to the view width, with 6dp gaps. setTags
 * replaces the children with one inflated card per tag, styled by whether the tag type is "1", and
 * routes card clicks to the given listener. onMeasure measures and places the children to find the
 * height. onLayout then repeats the row breaking with the final width.
 */
package com.meldano.app.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.utils.CommonUtils;

import java.util.ArrayList;

public class MultTag extends ViewGroup {
    public interface MultTagClickListener {
        void onTagClick(BbsDetail.Tags tag);
    }

    private int horizontalSpacing;
    private int verticalSpacing;
    private ArrayList<BbsDetail.Tags> tags;
    private MultTagClickListener listener;

    public MultTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpacing();
    }

    private void initSpacing() {
        horizontalSpacing = CommonUtils.dpToPx(6.0F);
        verticalSpacing = CommonUtils.dpToPx(6.0F);
    }

    /**
     * Neither argument is null-checked: tags is iterated at once and the listener is called on
     * each click.
     */
    public void setTags(ArrayList<BbsDetail.Tags> tags, MultTagClickListener listener) {
        this.tags = tags;
        this.listener = listener;
        this.removeAllViews();
        for (int i = 0; i < this.tags.size(); i++) {
            final BbsDetail.Tags tag = this.tags.get(i);
            // The card is inflated with no parent, so its root layout attributes are not applied.
            // addView then gives it default params, WRAP_CONTENT in both directions.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bbg_tag_item, null);
            CardView cv = (CardView) view.findViewById(R.id.cv);
            AppCompatImageView logo = (AppCompatImageView) view.findViewById(R.id.iv_logo);
            AppCompatTextView textView = (AppCompatTextView) view.findViewById(io.rong.imkit.R.id.tv_title);
            // Type "1" selects the second icon and the first color of each pair below. Any other
            // type, including null, selects the other set.
            boolean realmName = TextUtils.equals(tag.type, "1");
            logo.setImageResource(realmName ? R.drawable.icon_mult_tag2 : R.drawable.icon_mult_tag1);
            cv.setCardBackgroundColor(realmName ? -656648 : -657414);
            textView.setTextColor(realmName ? -11218544 : -9855258);
            textView.setText(tag.title);
            view.setOnClickListener((View v) -> onTagItemClick(tag, v));
            this.addView(view);
        }

    }

    private void onTagItemClick(BbsDetail.Tags tag, View v) {
        // Each card's lambda calls this with its own tag; the view argument is not used.
        listener.onTagClick(tag);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int left = 0;
        // The first row sits one spacing below the top; both spacings are 6dp.
        int top = horizontalSpacing;
        int viewCount = getChildCount();
        int width = getWidth();
        int lineHeight = 0;
        int lineCount = 0;
        for (int i = 0; i < viewCount; i++) {
            View childView = getChildAt(i);
            int w = childView.getMeasuredWidth();
            int h = childView.getMeasuredHeight();

            // A gap is counted only before a card that follows another on the same row. A card
            // that does not fit starts the next row, below the tallest card of the current one.
            if (left + (lineCount > 0 ? horizontalSpacing : 0) + w > width) {
                top += lineHeight + verticalSpacing;
                lineHeight = 0;
                left = 0;
                lineCount = 0;
            }

            if (lineCount > 0)
                left += horizontalSpacing;
            childView.layout(left, top, left + w, top + h);
            left += w;
            lineCount++;
            if (h > lineHeight)
                lineHeight = h;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int top = verticalSpacing;
        int left = 0;

        int viewCount = getChildCount();
        int lineCount = 0;
        int lineHeight = 0;
        for (int i = 0; i < viewCount; i++) {
            View childView = getChildAt(i);
            // Each child is measured against this view's own specs before its size is read.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int w = childView.getMeasuredWidth();
            int h = childView.getMeasuredHeight();

            if (left + (lineCount > 0 ? horizontalSpacing : 0) + w > width) {
                top += lineHeight + verticalSpacing;
                lineHeight = 0;
                left = 0;
                lineCount = 0;
            }

            if (lineCount > 0)
                left += horizontalSpacing;
            // Children are placed during measuring too; onLayout positions them again.
            childView.layout(left, top, left + w, top + h);
            left += w;
            lineCount++;
            if (h > lineHeight)
                lineHeight = h;
        }

        // The height adds one spacing below the last row to match the one above the first row.
        setMeasuredDimension(width, top + lineHeight + verticalSpacing);
    }

}
