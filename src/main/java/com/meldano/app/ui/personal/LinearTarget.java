/*
 * Lays out a list of tag strings as rows of equal-width, centred text cells inside a vertical
 * LinearLayout. setTags removes all children and builds one horizontal row per column-count tags.
 * Unused cells in the last row are filled with invisible views, so every row keeps the same cell
 * widths. Column count, cell gaps and the row limit are read only inside setTags, so their setters
 * must be called before it to take effect.
 */
package com.meldano.app.ui.personal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meldano.app.R;
import com.meldano.app.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 用linear layout 实现居中的layout
 */
public class LinearTarget extends LinearLayout {

    private int cellHPadding;
    private int cellVPadding;

    private Context context;
    private ArrayList<String> tags;

    /**
     * Tags per row; defaults to two.
     */
    private int column = 2;
    /**
     * -1 means no limit on the number of rows.
     */
    private int maxLine = -1;

    public LinearTarget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
        removeAllViews();
        if (this.tags == null || this.tags.isEmpty()) {
            return;
        }
        int verticalPadding = CommonUtils.dpToPx(4);

        // Row count is the tag count divided by column, rounded up: 6 tags in 4 columns give 1 + 1
        // = 2 rows.
        int count = this.tags.size() / column + (this.tags.size() % column > 0 ? 1 : 0);
        for (int i = 0; i < count; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(HORIZONTAL);
            layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(layout);

            // Rows after the first get cellVPadding as top padding to space them apart.
            if (i > 0) {
                layout.setPadding(layout.getPaddingLeft(), cellVPadding, layout.getPaddingRight(), layout.getBottom());
            }

            for (int j = i * column; j < (i + 1) * column; j++) {
                TextView view = new TextView(context);
                layout.addView(view);

                // Width MATCH_PARENT with weight 1 splits the row evenly among the column cells.
                // Each cell also gets cellHPadding as its end margin, including the last cell in
                // the row.
                LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                param.setMarginEnd(cellHPadding);
                view.setLayoutParams(param);

                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(R.drawable.acy_personal_tag_bg);
                view.setTextColor(0xFF666666);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                view.setPadding(0, verticalPadding, 0, verticalPadding);
                view.setSingleLine();
                view.setEllipsize(TextUtils.TruncateAt.END);
                // Cells past the last tag stay INVISIBLE rather than GONE, so they still take
                // their share of the row width.
                if (j < this.tags.size()) {
                    view.setText(this.tags.get(j));
                } else {
                    view.setVisibility(INVISIBLE);
                }
            }

            // Stops after maxLine rows: with maxLine 2, it returns once row index 1 is built.
            if (maxLine != -1 && i >= maxLine - 1) {
                return;
            }
        }
    }

    public void setCellHPadding(int cellHPadding) {
        this.cellHPadding = cellHPadding;
    }

    public void setCellVPadding(int cellVPadding) {
        this.cellVPadding = cellVPadding;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }
}
