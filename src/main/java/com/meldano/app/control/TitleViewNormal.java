/*
 * Builds a title bar with a back button, a title and two right-hand buttons, configured from the
 * head_view XML attributes. init reads the title and each right button's visibility from those
 * attributes. The back button finishes the hosting Activity, and the first right button forwards
 * to rightListener. Getters expose the inner views so callers can adjust them.
 */
package com.meldano.app.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.R;

public class TitleViewNormal extends RelativeLayout
        implements View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;
    private TextView rightButton;
    private TextView rightSecButton;
    private RelativeLayout titleLayout;

    public interface TitleClickListener {
        void onClick(View v);
    }

    private TitleClickListener rightListener;

    public TitleViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Maps the attribute's integer to a visibility: 0 is VISIBLE, 1 is INVISIBLE, 2 is GONE.
     */
    private static final int[] visibilities = new int[]{View.VISIBLE,
            View.INVISIBLE, View.GONE};

    private void init(Context context, AttributeSet attrs) {
        View decorView = LayoutInflater.from(context).inflate(
                R.layout.control_title_view, this);
        backButton = decorView.findViewById(R.id.ac_title_btn_back);
        titleText = decorView.findViewById(R.id.ac_title_text);
        rightButton = decorView.findViewById(R.id.ac_title_btn_right);
        rightSecButton = decorView.findViewById(R.id.ac_title_btn_right_sec);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightSecButton.setOnClickListener(this);

        // Without attributes, the buttons keep the visibility set in the inflated layout.
        if (attrs == null) {
            return;
        }
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.head_view);
        // Attribute indices within the head_view styleable
        if (styledAttributes.hasValue(2)) {
            setTitle(styledAttributes
                    .getString(2));
        }

        // A value from 0 to 2 picks from visibilities; for example, 1 hides the button but keeps
        // its space. An out-of-range value leaves the layout's visibility, and a missing attribute
        // means GONE.
        if (styledAttributes
                .hasValue(0)) {
            int index = styledAttributes.getInteger(
                    0,
                    visibilities.length - 1);
            if (index >= 0 && index <= visibilities.length - 1) {
                rightButton.setVisibility(visibilities[index]);
            }
        } else {
            rightButton.setVisibility(visibilities[2]);
        }
        if (styledAttributes.hasValue(1)) {
            int index = styledAttributes.getInteger(
                    1,
                    visibilities.length - 1);
            if (index >= 0 && index <= visibilities.length - 1) {
                rightSecButton.setVisibility(visibilities[index]);
            }
        } else {
            rightSecButton.setVisibility(visibilities[2]);
        }

        // Recycling returns the TypedArray for reuse, so no value may be read from it after this.
        styledAttributes.recycle();
    }

    public void hideBottomLine() {
        findViewById(R.id.v_bottom_line).setVisibility(GONE);
    }

    public TextView getTitle() {
        return titleText;
    }

    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    public ImageView getmBack() {
        return backButton;
    }

    public TextView getmRight() {
        return rightButton;
    }

    public TextView getmRightSec() {
        return rightSecButton;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back case casts the context to Activity, so this view must be hosted with an
            // Activity context or the cast throws.
            case R.id.ac_title_btn_back:
                ((Activity) getContext()).finish();
                break;
            case R.id.ac_title_btn_right:
                if (rightListener != null)
                    rightListener.onClick(v);
                break;
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Resolves the string resource and shows it through setTitle(String).
     */
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }
}
