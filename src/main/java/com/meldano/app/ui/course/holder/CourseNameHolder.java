/*
 * Shows a course title in a single TextView, overwriting it on each bind.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseDetail;

public class CourseNameHolder extends BaseStyleHolder {

    private TextView nameText;
    private CourseDetail.CourseTitleStyle course;

    public CourseNameHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.course_holder_name);
    }

    @Override
    public void bind(BaseStyle style) {
        // Any BaseStyle other than CourseTitleStyle fails this cast.
        this.course = (CourseDetail.CourseTitleStyle) style;
        nameText.setText(course.name);
    }

}
