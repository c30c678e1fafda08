/*
 * Shows the comment list footer text and opens the footer's url when the row is tapped. An empty
 * url or a failure while starting the activity shows the same error toast.
 */
package com.meldano.app.ui.course.holder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseDetailInfo;
import com.meldano.app.utils.LogUtil;

public class CourseCommentFooterHolder extends BaseHolder {
    private TextView mContent;

    private CourseDetailInfo.CommentFooterStyle mEntity;

    public CourseCommentFooterHolder(View itemView) {
        super(itemView);
        mContent = (TextView) itemView.findViewById(R.id.course_holder_content);
        itemView.setOnClickListener(mClickListener);
    }

    @Override
    public void bind(BaseStyle t) {
        // A BaseStyle of any other type throws ClassCastException here.
        mEntity = (CourseDetailInfo.CommentFooterStyle) t;
        mContent.setText(mEntity.content);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null or empty url shows the error toast without building an intent.
            if (TextUtils.isEmpty(mEntity.url)) {
                LogUtil.showToast(v.getContext(), "打开出错，请稍后再试");
            } else {
                // Exceptions from startActivity, such as no app handling the URI, show the same
                // error toast.
                try {
                    // The intent carries only the parsed url as its data, so the system picks an
                    // app that can view that URI.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(mEntity.url));
                    v.getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtil.showToast(v.getContext(), "打开出错，请稍后再试");
                }
            }
        }
    };
}
