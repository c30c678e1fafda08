/*
 * Shows one submitted-work row with a name and a content text; both views are looked up once in
 * the constructor and refilled on every bind.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CoursePlayInfo;

/**
 * 作业提交内容
 */
public class CourseWorkHolder extends BaseHolder {

    private TextView mName;
    private TextView mContent;
    private CoursePlayInfo.WorkStyle mEntity;

    public CourseWorkHolder(View itemView) {
        super(itemView);

        mName = (TextView)itemView.findViewById(R.id.course_holder_name);
        mContent = (TextView)itemView.findViewById(R.id.course_holder_content);

    }

    @Override
    public void bind(BaseStyle obj) {
        // The cast assumes only WorkStyle items reach this holder; any other BaseStyle subtype
        // throws ClassCastException here.
        mEntity = (CoursePlayInfo.WorkStyle)obj;

        mName.setText(mEntity.name);
        mContent.setText(mEntity.content);
    }
}
