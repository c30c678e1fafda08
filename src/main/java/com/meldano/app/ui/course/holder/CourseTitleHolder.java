/*
 * Shows a course-order title row: the constructor looks up the name view once, and each bind casts
 * the given item to TitleStyle and writes its name into that view.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseOrderInfo;

/**
 * 科目标题
 */
public class CourseTitleHolder extends BaseHolder {

    private TextView mName;
    private CourseOrderInfo.TitleStyle mEntity;

    public CourseTitleHolder(View itemView) {
        super(itemView);

        mName = (TextView) itemView.findViewById(R.id.course_holder_name);

    }

    @Override
    public void bind(BaseStyle obj) {
        mEntity = (CourseOrderInfo.TitleStyle) obj;

        mName.setText(mEntity.name);
    }
}
