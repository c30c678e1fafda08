/*
 * Binds one order row by showing its label and value and toggling its divider from the entry's
 * uiShowDiv flag, which the order screen clears for the first and last entries.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseOrderInfo;

public class CourseItemHolder extends BaseHolder {
    private TextView mName;
    private TextView mNameValue;
    private View mDiv;

    private CourseOrderInfo.ItemStyle mEntity;

    public CourseItemHolder(View itemView) {
        super(itemView);
        mName = (TextView) itemView.findViewById(R.id.course_holder_name);
        mNameValue = (TextView) itemView.findViewById(R.id.course_holder_name_value);
        mDiv = itemView.findViewById(R.id.course_holder_div);
    }

    @Override
    public void bind(BaseStyle t) {
        mEntity = (CourseOrderInfo.ItemStyle) t;
        mName.setText(mEntity.name);
        mNameValue.setText(mEntity.content);

        // INVISIBLE instead of GONE keeps the divider's space, so rows with and without a divider
        // keep the same height.
        if (mEntity.uiShowDiv) {
            mDiv.setVisibility(View.VISIBLE);
        } else {
            mDiv.setVisibility(View.INVISIBLE);
        }
    }
}
