/*
 * Renders one enrolled-course card from a MyCourseStyle: bind fills the title, an optional
 * introduction and a progress line, and the go button opens the course url in a web view. The
 * click listener reads the entity stored by the latest bind, so a recycled view always opens the
 * item it currently shows.
 */
package com.meldano.app.ui.course.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseInfo;
import com.meldano.app.ui.home.OpenViewManager;

/**
 * 我的课程 具体课程介绍
 */
public class MyCourseHolder extends BaseHolder {
    private LinearLayout mRoot;

    private TextView mTitle;
    private TextView mContent;
    private TextView mDetail;
    private Button mGo;

    private CourseInfo.MyCourseStyle mEntity;

    public MyCourseHolder(View itemView) {
        super(itemView);
        mRoot = (LinearLayout) itemView;

        mTitle = (TextView) mRoot.findViewById(R.id.course_holder_title);
        mContent = (TextView) mRoot.findViewById(R.id.course_holder_content);
        mDetail = (TextView) mRoot.findViewById(R.id.course_holder_detail);
        mGo = (Button) mRoot.findViewById(R.id.course_holder_go);

        mGo.setOnClickListener(mClickListener);
    }

    @Override
    public void bind(BaseStyle obj) {
        mEntity = (CourseInfo.MyCourseStyle) obj;

        mTitle.setText(mEntity.name);

        // A null or empty introduction hides the content view with GONE so it takes no space;
        // visibility is set again on each bind because the view may have shown another item.
        if (TextUtils.isEmpty(mEntity.introduction)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(mEntity.introduction);
        }

        // The x and y placeholders are replaced by the counts, e.g. chapter_number "10" and
        // finish_number "3" give 共10课，已完成3课程.
        String detail = "共x课，已完成y课程";
        detail = detail.replace("x", mEntity.chapter_number).replace("y", mEntity.finish_number);

        mDetail.setText(detail);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OpenViewManager.openWebViewWithUrl(v.getContext(), mEntity.url, "");
        }
    };
}
