/*
 * Shows the name of a CourseDetail.CommentTitleStyle in the row's course_holder_name view; bind
 * casts the style, so any other style type throws ClassCastException.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseDetail;

public class NameHolder extends BaseStyleHolder {

    private TextView nameView;
    private CourseDetail.CommentTitleStyle style;

    public NameHolder(View view) {
        super(view);
        nameView = view.findViewById(R.id.course_holder_name);
    }

    @Override
    public void bind(BaseStyle style) {
        this.style = (CourseDetail.CommentTitleStyle) style;

        nameView.setText(this.style.name);
    }
}
