/*
 * Binds a WorkStyle's name and content into two TextViews, replacing the previous texts on each
 * bind.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CoursePlayData;

public class CourseNameContentHolder extends BaseStyleHolder {

    private TextView nameText;
    private TextView contentText;
    private CoursePlayData.WorkStyle course;

    public CourseNameContentHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.course_holder_name);
        contentText = itemView.findViewById(R.id.course_holder_content);
    }

    @Override
    public void bind(BaseStyle style) {
        // The style must be a CoursePlayData.WorkStyle; any other BaseStyle fails this cast.
        this.course = (CoursePlayData.WorkStyle) style;
        nameText.setText(course.name);
        contentText.setText(course.content);
    }
}
