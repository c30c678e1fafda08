/*
 * Shows the content text of a CourseDetail.ContentStyle in the course_holder_content view; bind
 * casts the incoming style, so another style type throws ClassCastException.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseDetail;

public class TextHolder extends BaseStyleHolder {

    private TextView contentView;
    private CourseDetail.ContentStyle style;

    public TextHolder(View view) {
        super(view);
        contentView = view.findViewById(R.id.course_holder_content);
    }

    @Override
    public void bind(BaseStyle style) {
        this.style = (CourseDetail.ContentStyle) style;

        contentView.setText(this.style.content);
    }
}
