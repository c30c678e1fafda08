/*
 * Binds a review entry from the course play data by showing its name and content text; the cast in
 * bind accepts only ReviewStyle.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CoursePlayInfo;

public class CourseReviewHolder extends BaseHolder {
    private TextView mName;
    private TextView mContent;

    private CoursePlayInfo.ReviewStyle mEntity;

    public CourseReviewHolder(View itemView) {
        super(itemView);
        mName = (TextView) itemView.findViewById(R.id.course_holder_name);
        mContent = (TextView) itemView.findViewById(R.id.course_holder_content);
    }

    @Override
    public void bind(BaseStyle t) {
        mEntity = (CoursePlayInfo.ReviewStyle) t;
        mName.setText(mEntity.name);
        mContent.setText(mEntity.content);
    }
}
