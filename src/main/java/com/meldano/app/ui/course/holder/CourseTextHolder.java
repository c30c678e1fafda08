/*
 * Binds a ReviewStyle's name and content into two TextViews, replacing the previous texts on each
 * bind.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CoursePlayData;

public class CourseTextHolder extends BaseStyleHolder {

    private CoursePlayData.ReviewStyle course;
    private TextView nameText;
    private TextView contentText;

    public CourseTextHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.course_holder_name);
        contentText = itemView.findViewById(R.id.course_holder_content);
    }

    @Override
    public void bind(BaseStyle style) {
        // The style must be a CoursePlayData.ReviewStyle, otherwise this cast throws
        // ClassCastException.
        this.course = (CoursePlayData.ReviewStyle) style;
        nameText.setText(course.name);
        contentText.setText(course.content);
    }
}
