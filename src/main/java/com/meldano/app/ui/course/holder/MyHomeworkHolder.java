/*
 * Shows a homework card whose tasks are stacked as child rows inside one container. Each bind
 * empties the container, then for each task reuses or creates a HomeworkItem, binds it and adds
 * its view back, so the pool only grows to the largest task count seen. A child button opens the
 * task url only when the task is marked as submitted.
 */
package com.meldano.app.ui.course.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseInfo;
import com.meldano.app.ui.home.OpenViewManager;

import java.util.ArrayList;

/**
 * 我的作业（多个则显示在同一个框中，子Item处理）
 */
public class MyHomeworkHolder extends BaseHolder {

    private LinearLayout mRoot;

    private TextView mTitle;
    private LinearLayout mContainer;

    private CourseInfo.MyHomeworkStyle mEntity;

    /**
     * Pool of child rows kept across binds; index i serves the i-th task, and entries past the
     * current task count stay idle instead of being dropped.
     */
    private ArrayList<HomeworkItem> mItems = new ArrayList<>();


    public MyHomeworkHolder(View itemView) {
        super(itemView);
        mRoot = (LinearLayout) itemView;

        mTitle = (TextView) mRoot.findViewById(R.id.course_holder_title);
        mContainer = (LinearLayout) mRoot.findViewById(R.id.course_holder_container);
    }

    @Override
    public void bind(BaseStyle obj) {
        mEntity = (CourseInfo.MyHomeworkStyle) obj;

        mTitle.setText(mEntity.name);

        processItems();
    }

    @Override
    public void onDetached() {
        super.onDetached();
        mContainer.removeAllViews();
    }

    private void processItems() {

        // Pooled rows must leave the container before being added again, because addView throws
        // IllegalStateException for a view that still has a parent.
        mContainer.removeAllViews();

        // A null or empty task list leaves the container empty, so only the title shows.
        if(mEntity.tasks != null && mEntity.tasks.size() > 0)
        {
            for (int i = 0; i < mEntity.tasks.size(); ++i)
            {
                HomeworkItem itemHolder;

                // Reuses the pooled row at this index if one exists; e.g. after a bind with 3
                // tasks, a bind with 2 reuses rows 0 and 1 and creates none.
                if(mItems.size() > i)
                {
                    itemHolder = mItems.get(i);
                }
                else
                {
                    itemHolder = new HomeworkItem(mRoot.getContext());
                    mItems.add(itemHolder);
                }

                itemHolder.bind(mEntity.tasks.get(i));

                // The divider is hidden under the last row only, and shown again on the others
                // because a pooled row may have been last in an earlier bind.
                if(i == mEntity.tasks.size() - 1)
                {
                    itemHolder.mDiv.setVisibility(View.GONE);
                }
                else
                {
                    itemHolder.mDiv.setVisibility(View.VISIBLE);
                }

                mContainer.addView(itemHolder.mRoot);
            }
        }
    }

    /**
     * 子项作业
     */
    private class HomeworkItem {

        public FrameLayout mRoot;
        public TextView mName;
        public Button mBtn;
        public View mDiv;

        private CourseInfo.MyHomeworkTask mEntity;

        public HomeworkItem(Context context) {
            mRoot = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.course_homework_item, null);
            mName = (TextView)mRoot.findViewById(R.id.course_holder_name);
            mBtn = (Button) mRoot.findViewById(R.id.course_holder_go);
            mDiv = mRoot.findViewById(R.id.course_holder_div);

            mBtn.setOnClickListener(mClickListener);
        }

        public void bind(CourseInfo.MyHomeworkTask entity) {
            mEntity = entity;

            mName.setText(mEntity.name);

            // is_task "0" gives a grey not-submitted button and "1" a white view-homework button;
            // any other value clears the text but keeps the earlier colour and background.
            if (mEntity.is_task.equals("0")) {
                mBtn.setText("未提交");
                mBtn.setTextColor(0xff999999);
                mBtn.setBackgroundResource(R.drawable.course_button_go_grey);
            } else if (mEntity.is_task.equals("1")) {
                mBtn.setText("查看作业");
                mBtn.setTextColor(0xffffffff);
                mBtn.setBackgroundResource(R.drawable.course_button_go);
            } else
            {
                mBtn.setText("");
            }
        }

        private View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v == mBtn)
                {
                    // Only submitted tasks open their url; tapping the grey not-submitted button
                    // does nothing.
                    if (mEntity != null && mEntity.is_task.equals("1")) {
                        OpenViewManager.openWebViewWithUrl(v.getContext(), mEntity.url, null);
                    }
                }
            }
        };
    }
}
