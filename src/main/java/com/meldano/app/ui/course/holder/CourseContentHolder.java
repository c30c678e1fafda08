/*
 * Binds a content entry from the course detail data by showing its name and content text in two
 * views; the cast in bind accepts only ContentStyle.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseDetailInfo;

public class CourseContentHolder extends BaseHolder {
    private TextView mName;
    private TextView mContent;

    private CourseDetailInfo.ContentStyle mEntity;

    public CourseContentHolder(View itemView) {
        super(itemView);
        mName = (TextView) itemView.findViewById(R.id.course_holder_name);
        mContent = (TextView) itemView.findViewById(R.id.course_holder_content);
    }

    @Override
    public void bind(BaseStyle t) {
        mEntity = (CourseDetailInfo.ContentStyle) t;
        mName.setText(mEntity.name);
        mContent.setText(mEntity.content);
    }
}
