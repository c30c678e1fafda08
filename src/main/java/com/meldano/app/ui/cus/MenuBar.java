package com.meldano.app.ui.cus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;

/**
 * One row of a form: a label (android:text of the layout), the value and an arrow, with a divider
 * under it. The value is shown in contentPtv; a row whose contentInputPet is asked for becomes an
 * input row, where the value is typed into that field and the arrow is hidden.
 */
public class MenuBar extends LinearLayout {

    private final TextView titlePtv;
    private final TextView contentPtv;
    private final ImageView arrowView;
    private final View divider;
    private EditText contentInputPet;

    public MenuBar(Context context) {
        this(context, null);
    }

    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dpToPx(context, 16f);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, dpToPx(context, 12f), padding, dpToPx(context, 12f));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titlePtv = new TextView(context);
        titlePtv.setTextColor(0xFF333333);
        titlePtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.addView(titlePtv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        contentPtv = new TextView(context);
        contentPtv.setTextColor(0xFF666666);
        contentPtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentPtv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        contentPtv.setSingleLine();
        contentPtv.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(contentPtv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.item_arrow_right);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = dpToPx(context, 6f);
        row.addView(arrowView, arrowParams);

        divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        divider.setVisibility(GONE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dpToPx(context, 0.5f))));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            titlePtv.setText(a.getText(0));
            a.recycle();
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public TextView getContentPtv() {
        return contentPtv;
    }

    /**
     * The input field of the row, made on first use; from then on the row is an input row.
     */
    public EditText getContentInputPet() {
        if (contentInputPet == null) {
            contentInputPet = new EditText(getContext());
            contentInputPet.setBackgroundColor(Color.TRANSPARENT);
            contentInputPet.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            contentInputPet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            contentInputPet.setSingleLine();
            contentInputPet.setPadding(0, 0, 0, 0);
            contentInputPet.setText(contentPtv.getText());
            LinearLayout row = (LinearLayout) contentPtv.getParent();
            row.addView(contentInputPet, row.indexOfChild(contentPtv),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            contentPtv.setVisibility(GONE);
            arrowView.setVisibility(GONE);
        }
        return contentInputPet;
    }

    /**
     * The value shown, or typed on an input row.
     */
    public String getContent() {
        if (contentInputPet != null) return contentInputPet.getText().toString();
        CharSequence text = contentPtv.getText();
        return text == null ? null : text.toString();
    }

    public void setContent(String content) {
        if (contentInputPet != null) {
            contentInputPet.setText(content);
        } else {
            contentPtv.setText(content);
        }
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Insets the divider from the left and right edges, in dp.
     */
    public void setDividerMargins(int left, int right) {
        LayoutParams lp = (LayoutParams) divider.getLayoutParams();
        lp.leftMargin = dpToPx(getContext(), left);
        lp.rightMargin = dpToPx(getContext(), right);
        divider.setLayoutParams(lp);
    }

    /**
     * Text sizes are in the form's design units, px of a 2x design: 20 is 15sp.
     */
    public void setTitleTextSize(int size) {
        titlePtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 0.75f);
    }

    public void setContentTextSize(int size) {
        contentPtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 0.75f);
        if (contentInputPet != null) contentInputPet.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 0.75f);
    }

    /**
     * Space between the label and the value, in dp.
     */
    public void setLabelWidth(int width) {
        LayoutParams lp = (LayoutParams) titlePtv.getLayoutParams();
        lp.rightMargin = dpToPx(getContext(), width);
        titlePtv.setLayoutParams(lp);
    }
}
