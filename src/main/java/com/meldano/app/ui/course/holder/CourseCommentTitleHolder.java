/*
 * Binds a comment title entry by showing its name in the holder's single text view; the cast in
 * bind accepts only CommentTitleStyle.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseDetailInfo;

public class CourseCommentTitleHolder extends BaseHolder{
    private TextView mName;

    private CourseDetailInfo.CommentTitleStyle mEntity;

    public CourseCommentTitleHolder(View itemView) {
        super(itemView);
        mName = (TextView) itemView.findViewById(R.id.course_holder_name);
    }

    @Override
    public void bind(BaseStyle t) {
        mEntity = (CourseDetailInfo.CommentTitleStyle) t;
        mName.setText(mEntity.name);
    }
}
