/*
 * Shows one chapter row of a course player with a play button and a highlight for the selected
 * chapter. Clicks on the row and on the button go through one listener, which passes the bound
 * ChapterStyle to the registered EventListener only when the chapter is playable.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CoursePlayInfo;

/**
 * 课程详情信息
 */
public class PlayChapterHolder extends BaseHolder {

    public FrameLayout mRoot;
    public TextView mName;
    public Button mBtn;
    public View mDiv;

    private CoursePlayInfo.ChapterStyle mEntity;

    public PlayChapterHolder(View itemView) {
        super(itemView);
        mRoot = (FrameLayout)itemView;
        mName = (TextView)mRoot.findViewById(R.id.course_holder_name);
        mBtn = (Button) mRoot.findViewById(R.id.course_holder_go);
        mDiv = mRoot.findViewById(R.id.course_holder_div);

        mRoot.setOnClickListener(mClickListener);
        mBtn.setOnClickListener(mClickListener);
    }

    private EventListener mListener;

    public void setListener(EventListener listen) {
        mListener = listen;
    }

    @Override
    public void bind(BaseStyle obj) {
        mEntity = (CoursePlayInfo.ChapterStyle)obj;

        mName.setText(mEntity.name);

        // is_play "0" greys the button and "1" gives it white text on the active background; any
        // other value keeps the styling left by the previous bind.
        if (mEntity.is_play.equals("0")) {
            mBtn.setTextColor(0xff999999);
            mBtn.setBackgroundResource(R.drawable.course_button_go_grey);
        } else if (mEntity.is_play.equals("1")) {
            mBtn.setTextColor(0xffffffff);
            mBtn.setBackgroundResource(R.drawable.course_button_go);
        }

        // uiSelecte marks the current chapter, drawn in blue instead of the default dark grey.
        if(mEntity.uiSelecte)
        {
            mName.setTextColor(0xff00aaee);
        }
        else
        {
            mName.setTextColor(0xff444444);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clicks on unplayable chapters, or before a listener is set, are ignored.
            if (mEntity.is_play.equals("1") && mListener != null) {
                mListener.onClick(mEntity);
            }
        }
    };

    public interface EventListener {
        void onClick(CoursePlayInfo.ChapterStyle item);
    }
}
